package support

import android.view.View
import app.tips.TipFragment
import app.ui.screens.MainMenuFragment
import com.dornetor.controlmeister.ui.home.HomeActivity

/**
 * HomeActivity's bar buttons: kind 1 opens the tips, kind 2 the settings.
 */
class ActivityClickListener(private val activity: HomeActivity, private val kind: Int) : View.OnClickListener {
    /**
     * Any kind other than 1 opens the settings, not only 2.
     */
    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                val tipFragment = TipFragment()
                // The tag differs from the class name, so lookups by tag must use this string.
                activity.showFragment(tipFragment, "CantFindTvFragment")
                // Set after showFragment, so instance always refers to the most recently opened
                // tips page.
                TipFragment.instance = tipFragment
            }
            else -> activity.showFragment(MainMenuFragment(), "MainMenuFragment")
        }
    }
}
