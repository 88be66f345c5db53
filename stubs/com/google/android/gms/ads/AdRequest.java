// Stand-in for AdMob's AdRequest (play-services-ads is served here only as an empty shell): a request
// with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
