package app.ui.screens

import android.view.View
import com.dornetor.controlmeister.ui.home.HomeActivity

/**
 * Clicks of HomeActivity's bar while a settings screen shows: 0 (the close button) goes back to
 * the screen before; so does 3, the back button of the keyboard.
 */
class HomeClickListener(val activity: HomeActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Other codes are ignored; with an empty back stack the pop does nothing.
            0, 3 -> activity.supportFragmentManager.popBackStack()
        }
    }
}
