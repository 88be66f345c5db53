// Stand-in for AdMob's FullScreenContentCallback (play-services-ads is served here only as an empty
// shell): what a full-screen ad reports once shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
