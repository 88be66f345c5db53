/*
 * Serves three toolbar click actions on the home screen, chosen by kind: 0 refreshes device
 * discovery, 1 opens the purchase screen, and any other value rebuilds a fresh home screen. The
 * refresh path dims the fragment and spins the loading icon. It then clears RendererManager, turns
 * UPnP and cast discovery back on, and restarts the Connect SDK discovery manager with one
 * listener. Finally it schedules a follow-up on the main thread after six seconds.
 * HomeFragment.hideLoadingAnimation undoes the visual changes.
 */
package app.home

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import app.cast2.CastDiscoveryListener
import app.cast2.CastDiscoveryManager
import app.cast2.DispatchRunnable
import com.connectsdk.discovery.CapabilityFilter
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.provider.SSDPDiscoveryProvider
import com.connectsdk.service.WebOSTVService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import app.discovery.RendererManager
import discovery.DiscoveryCallback
import parsing.UpnpSingleton

class HomeClickListener(
    private val fragment: HomeFragment,
    private val activity: HomeActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val hostActivity = fragment.activity
                // Marks the fragment as animating and dims its root to half opacity; the loading
                // icon belongs to the host activity's layout, not the fragment's.
                hostActivity?.let { fragment.isAnimating = true
                    fragment.binding.root.alpha = 0.5f
                    val loadingIcon = hostActivity.findViewById<ImageView>(R.id.loadingIcon)

                    // Animate the loading icon
                    val rotateAnimation = AnimationUtils.loadAnimation(fragment.activity, R.anim.rotate)
                    loadingIcon.animation = rotateAnimation
                    loadingIcon.visibility = View.VISIBLE
                }

                RendererManager.getInstance()?.clear()
                UpnpSingleton.setEnabled(activity, true)
                CastDiscoveryManager.initialize(activity)

                // Discovery is limited to devices that offer the "Launcher.App" capability, passed
                // as a one-element filter array.
                val currentIDs = ArrayList<String>()
                currentIDs.add("Launcher.App")

                val mFilter = arrayOfNulls<CapabilityFilter>(1)
                mFilter[0] = CapabilityFilter(currentIDs)

                val chromecastDiscoveryListener = CastDiscoveryListener(DiscoveryCallback(4, fragment))

                DiscoveryManager.init(activity)
                val discoveryManager = DiscoveryManager.getInstance()
                // Removing earlier listeners first stops repeated refresh presses from stacking
                // several listeners on the shared discovery manager.
                discoveryManager.removeListeners()
                discoveryManager.setCapabilityFilters(*mFilter)
                discoveryManager.registerDeviceService(
                    WebOSTVService::class.java,
                    SSDPDiscoveryProvider::class.java
                )

                discoveryManager.addListener(chromecastDiscoveryListener)

                discoveryManager.start()
                // 1000 * 6 gives 6000 ms, the delay before the follow-up runnable is posted.
                val interval: Long = 1000 * 6

                // Delay for the specified interval using a Handler
                Handler(
                    Looper.getMainLooper()
                ).postDelayed(DispatchRunnable(8, fragment), interval) // Interval is in milliseconds
            }
            1 -> {
                val intent = Intent(fragment.binding.root.context, PurchaseActivity::class.java)
                activity.startActivity(intent)
            }
            else -> {
                val bottomNavigationView = fragment.activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                bottomNavigationView?.selectedItemId = R.id.nav_connect

                RendererManager.getInstance().setRenderer(null)
                val fragmentManager = activity.supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // Replacing the container with a new HomeFragment under the current tag rebuilds
                // the home screen from scratch. commitAllowingStateLoss avoids an exception if the
                // activity state has already been saved.
                transaction.replace(R.id.fragment_container, HomeFragment(), fragment.tag)
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
