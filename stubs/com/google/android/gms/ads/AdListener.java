// Stand-in for AdMob's AdListener (play-services-ads is served here only as an empty shell): the
// banner's load events.
package com.google.android.gms.ads;

/**
 * AdMob's AdListener also has onAdLoaded and other callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
