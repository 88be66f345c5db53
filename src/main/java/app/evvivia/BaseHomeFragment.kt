/*
 * Keeps the hosting HomeActivity's chrome in step with the home fragment on screen. On resume it
 * shows the bottom navigation and resets the header: the title becomes the active renderer's name
 * or stays empty, the filter and collections buttons are hidden, settings and the logo are shown,
 * and the buy button is hidden once the purchase flag is stored. On pause it hides the bottom
 * navigation again. When the host is not a HomeActivity, all of this is skipped.
 */
package app.evvivia

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.applist.AppPreferences
import app.discovery.RendererManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import observers.BaseFragment

abstract class BaseHomeFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {

    fun updateHomeViews(){
        (activityHost as? HomeActivity)?.run {
            // Cleared first so that a title from an earlier renderer does not stay when no
            // renderer is active now.
            findViewById<TextView>(R.id.home_toolbar_title)?.text = ""
            if(RendererManager.activeRenderer() != null) findViewById<TextView>(R.id.home_toolbar_title)?.text =
                RendererManager.activeRenderer()!!.friendlyName
            findViewById<ImageButton>(R.id.home_header_filter).visibility = View.GONE
            findViewById<ImageButton>(R.id.home_header_collections).visibility = View.GONE
            findViewById<ImageButton>(R.id.home_header_settings).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.home_header_logo).visibility = View.VISIBLE

            // preferences!! throws if AppPreferences has not been loaded yet; a missing flag reads
            // as false, which leaves the buy button visible.
            findViewById<ImageButton>(R.id.header_buy_button).visibility  = if (AppPreferences.preferences!!.getBoolean("INAPPPURCHASE", false)){
                View.GONE
            }else View.VISIBLE
        }
    }

    /**
     * Taken from the runtime subclass, so each concrete home fragment gets its own tag.
     */
    val fragmentTag: String get() = javaClass.simpleName

    override fun onPause() {
        super.onPause()
        (activityHost as? HomeActivity)?.run {
            findViewById<BottomNavigationView>(R.id.home_bottom_navigation)?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        (activityHost as? HomeActivity)?.run {
            findViewById<BottomNavigationView>(R.id.home_bottom_navigation)?.visibility = View.VISIBLE
        }
        updateHomeViews()
    }
}
