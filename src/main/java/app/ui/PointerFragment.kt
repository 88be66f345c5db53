/*
 * Shows the pointer screen, logs each renderer that the shared RendererManager publishes, and
 * shows or hides a banner ad based on two stored preference flags. onViewCreated binds the layout,
 * observes renderers for the view's lifetime and builds at most one AdView per view; onResume
 * later resets only the container's visibility. The companion isStarted is true after onStart or
 * onResume and false after onPause or onStop.
 */
package app.ui

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.dornetor.controlmeister.R
import app.applist.AppPreferences as SharedPreferencesHelper
import app.evvivia.BaseHomeFragment
import app.cast2.BaseRenderer
import app.databinding.PointerBinding
import app.home.BannerAdListener
import app.discovery.RendererManager
import app.utils.FragmentUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class PointerFragment : BaseHomeFragment(R.layout.fragment_pointer) {

    /**
     * Assigned in onViewCreated and read again in onResume, so it must be bound before onResume
     * runs or the lateinit access throws.
     */
    lateinit var binding: PointerBinding

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this fragment.
         */
        var isStarted = false
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        Log.d("PointerFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Log.d("PointerFragment", "onStop")
        isStarted = false
    }

    override fun onViewCreated(view: View) {
        updateHomeViews()
        binding = PointerBinding.bind(view)

        RendererManager.getInstance().liveData.observe(
            viewLifecycleOwner,
            Observer<Any?> {
                // Any value that is not a BaseRenderer, null included, is ignored.
                if (it !is BaseRenderer) return@Observer

                Log.d("FL>>>>> renderer", it.friendlyName.toString())

            }
        )
        if (activityHost != null) FragmentUtils.setUpActivity(this.activityHost())

        // The purchase flag is checked first: when set, the container is hidden and no ad is
        // requested, whatever consent says. When neither flag is set, visibility stays as the
        // layout defines it.
        if (SharedPreferencesHelper.sharedPreferences!!.getBoolean("INAPPPURCHASE", false)) {
            binding.adLayout.visibility = View.GONE
        } else if (SharedPreferencesHelper.sharedPreferences!!.getBoolean("CONSENTGIVEN", false)) {
            binding.adLayout.visibility = View.VISIBLE

            // With no activity host, the container is shown but left empty.
            this.activityHost?.let { activity ->
                val mAdView = AdView(activity)
                mAdView.setAdSize(AdSize.BANNER)
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
                binding.adLayout.addView(mAdView)
                val adRequestBuilder = AdRequest.Builder()

                // Build the ad request.
                val adRequest = adRequestBuilder.build()
                mAdView.loadAd(adRequest)

                // This screen passes 1, while RemoteFragment passes 2.
                mAdView.adListener = BannerAdListener(1)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("PointerFragment", "onPause")
        isStarted = false

    }

    override fun onResume() {
        super.onResume()
        isStarted = true

        // Consent is not checked here, so without a purchase the container becomes visible even
        // when onViewCreated added no AdView.
        if (SharedPreferencesHelper.sharedPreferences!!.getBoolean("INAPPPURCHASE", false)) {
            binding.adLayout.visibility = View.GONE
        } else {
            binding.adLayout.visibility = View.VISIBLE

        }
        Log.d("PointerFragment", "onResume")
    }
}
