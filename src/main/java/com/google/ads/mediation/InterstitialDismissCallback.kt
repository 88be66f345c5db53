package com.google.ads.mediation

import com.dornetor.controlmeister.ui.home.HomeActivity
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * An interstitial is shown once: when it is closed, HomeActivity drops it.
 */
class InterstitialDismissCallback(private val activity: HomeActivity) : FullScreenContentCallback() {
    /**
     * Dropping the reference means HomeActivity no longer holds this ad once it has been closed.
     */
    override fun onAdDismissedFullScreenContent() {
        activity.interstitialAd = null
    }
}
