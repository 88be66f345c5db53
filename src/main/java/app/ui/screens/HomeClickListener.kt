package app.ui.screens

import android.view.View
import com.dornetor.controlmeister.ui.home.HomeActivity

/**
 * Clicks of HomeActivity's bar while a settings screen shows: 0 (the close button) goes back to
 * the screen before.
 */
class HomeClickListener(val activity: HomeActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.supportFragmentManager.popBackStack()
        }
    }
}
