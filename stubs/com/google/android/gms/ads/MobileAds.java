// Stand-in for AdMob's MobileAds (play-services-ads is served here only as an empty shell): the SDK
// start, which has no ad service to reach here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
