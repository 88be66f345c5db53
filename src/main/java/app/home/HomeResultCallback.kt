/*
 * Handles a result value for HomeActivity by kind. For kind 0 the value must be a Boolean, and
 * true opens the keyboard screen only if a purchase is also recorded. For any other kind the value
 * is cast to a list, and the home screen is shown when no renderer is active. The return value is
 * always Unit.
 */
package app.home

import callbacks.ValueCallback
import com.dornetor.controlmeister.ui.home.HomeActivity
import app.discovery.RendererManager
import app.applist.AppPreferences as SharedPreferencesHelper

class HomeResultCallback(
    private val activity: HomeActivity,
    private val kind: Int
) : ValueCallback {
    override operator fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                val isPurchased = arg as Boolean
                if (isPurchased) {
                    val mSharedPref = SharedPreferencesHelper.prefs!!
                    if (mSharedPref.getBoolean("INAPPPURCHASE", false)) {
                        activity.showKeyboardFragment()
                    }
                }
            }
            else -> {
                val renderers = arg as List<*>
                if (RendererManager.activeRenderer() == null) {
                    activity.showHomeFragment()
                }
            }
        }
        return Unit
    }
}
