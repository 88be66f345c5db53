/*
 * Reacts to a banner ad that fails to load. Kinds 0 and 1 both record in the app preferences that
 * consent is not given, and any other kind only logs the load error.
 */
package app.home

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import android.util.Log
import app.applist.AppPreferences

class BannerAdListener(
    private val kind: Int
) : AdListener() {
    override fun onAdFailedToLoad(arg: LoadAdError) {
        when (kind) {
            0 -> {
                val mEditor = AppPreferences.prefs!!
                // commit() writes synchronously, so the next check of "CONSENTGIVEN" already sees
                // false.
                mEditor.edit().putBoolean("CONSENTGIVEN", false).commit()
            }
            1 -> {
                val mEditor = AppPreferences.prefs!!
                mEditor.edit().putBoolean("CONSENTGIVEN", false).commit()
            }
            else -> {
                Log.e("AdMob", "Ad failed to load: ${arg.message}")
            }
        }
    }
}
