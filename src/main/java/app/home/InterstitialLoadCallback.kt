/*
 * Stores a loaded interstitial ad on HomeActivity and attaches InterstitialDismissCallback to
 * handle its full-screen events. When loading fails, it clears the stored ad so the activity keeps
 * no old ad. It then posts DispatchRunnable with kind 7 on the main thread after 500 ms.
 */
package app.home

import com.google.android.gms.ads.LoadAdError
import app.cast3.DebugLog
import android.os.Handler
import android.os.Looper
import app.cast2.DispatchRunnable
import com.google.ads.mediation.InterstitialDismissCallback
import com.dornetor.controlmeister.ui.home.HomeActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Interstitial listener
 */

class InterstitialLoadCallback(private val activity: HomeActivity) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        DebugLog.log("HomeActivity", "Ad was loaded.")
        activity.interstitialAd = interstitialAd
        interstitialAd.fullScreenContentCallback = InterstitialDismissCallback(activity)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        DebugLog.log("HomeActivity", "WARNING: Failed to load an Interstitial ad with error: $error")
        activity.interstitialAd = null
        Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(7, activity), 500)
    }
}
