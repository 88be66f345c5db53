package app.home

import com.google.android.gms.ads.AdListener as AdEventListener
import com.google.android.gms.ads.LoadAdError as AdLoadFailure
import android.util.Log
import app.applist.AppPreferences as SharedPreferencesHelper

class BannerAdListener(
    private val kind: Int
) : AdEventListener() {
    /**
     * Kinds 0 and 1 both clear the stored consent flag on failure; other kinds only log the error.
     */
    override fun onAdFailedToLoad(arg: AdLoadFailure) {
        when (kind) {
            0 -> {
                val mEditor = SharedPreferencesHelper.prefs!!
                mEditor.edit().putBoolean("CONSENTGIVEN", false).commit()
            }
            1 -> {
                val mEditor = SharedPreferencesHelper.prefs!!
                mEditor.edit().putBoolean("CONSENTGIVEN", false).commit()
            }
            else -> {
                Log.e("AdMob", "Ad failed to load: ${arg.message}")
            }
        }
    }
}
