package navigation

import android.view.MenuItem
import app.ui.RemoteFragment
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import com.google.android.material.navigation.NavigationBarView

/**
 * HomeActivity's bottom navigation: the device list or the remote.
 */
class NavItemSelectedListener(private val kind: Int, private val activity: HomeActivity) :
    NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_connect -> activity.showHomeFragment()
            // When RemoteFragment is already shown, it is not replaced, so reselecting the tab
            // keeps its state.
            R.id.navigation_remote -> if (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) !is RemoteFragment) {
                activity.showFragment(RemoteFragment(), "RemoteFragment")
            }
        }
        // Returning true marks the tapped item as selected, and this includes ids not listed
        // above.
        return true
    }
}
