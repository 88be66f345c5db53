/*
 * Shows the remote-control screen, choosing between two layouts with a fixed string test. It
 * stores the active renderer's host in preferences and fills a banner container under the same
 * purchase and consent rules as the pointer screen. onCreateView inflates the chosen layout and
 * sets only the matching binding field. onViewCreated then shows the toolbar, observes renderers,
 * saves the host and sets up the ad, each time using the binding that the same test selected.
 */
package app.ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.dornetor.controlmeister.R
import app.applist.AppPreferences as SharedPreferencesHelper
import app.evvivia.BaseHomeFragment
import app.cast2.BaseRenderer
import app.core.RemoteBinding
import app.databinding.RemoteRokuBinding
import app.home.BannerAdListener
import app.discovery.RendererManager
import app.utils.FragmentUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class RemoteFragment : BaseHomeFragment(layoutId) {

    companion object {
            /**
             * The layout id for the base constructor comes from a case-insensitive search for
             * "roku" in the literal. onCreateView and every ad branch repeat this exact test, so
             * they must stay identical or an uninitialized binding is read.
             */
            val layoutId = if ("lgRemote".contains("roku", false))
                R.layout.fragment_remote_roku
            else
                R.layout.fragment_remote
    }

    /**
     * Set only when the test fails; reading it in the other case throws.
     */
    lateinit var binding: RemoteBinding

    /**
     * Set only when the test succeeds; reading it in the other case throws.
     */
    lateinit var bindingRoku: RemoteRokuBinding

    override fun onViewCreated(view: View) {
        updateHomeViews()

        // If there is no host or no toolbar view, the call is skipped.
        this.activityHost?.findViewById<Toolbar?>(R.id.toolbar)?.visibility = View.VISIBLE
        RendererManager.getInstance().liveData.observe(
            viewLifecycleOwner,
            Observer<Any?> {
                if (it !is BaseRenderer) return@Observer

                Log.d("FL>>>>>", it.friendlyName.toString())

            }
        )
        // With no active renderer, putString gets null, which removes the key. commit writes
        // synchronously before the next line reads the value back.
        SharedPreferencesHelper.sharedPreferences?.edit()?.putString("HOST_OF_SELECTED_RENDERER", RendererManager.activeRenderer()?.host)?.commit()
        // Logs the stored host, or null when no renderer was active.
        Log.d("RemoteFragment", "SharedPreferencesHelper.lastHost: ${SharedPreferencesHelper.sharedPreferences!!.getString("HOST_OF_SELECTED_RENDERER", null)}")

        if (activityHost != null) FragmentUtils.setUpActivity(this.activityHost())

        // Same order as the pointer screen: a purchase hides the container, consent shows it and
        // loads an ad, and with neither flag the layout default stays.
        if (SharedPreferencesHelper.sharedPreferences!!.getBoolean("INAPPPURCHASE", false)) {
            if (!"lgRemote".contains("roku", false)) binding.adContainer.visibility = View.GONE else bindingRoku.adContainer.visibility = View.GONE

        } else if (SharedPreferencesHelper.sharedPreferences!!.getBoolean("CONSENTGIVEN", false)) {
            if (!"lgRemote".contains("roku", false)) binding.adContainer.visibility = View.VISIBLE else bindingRoku.adContainer.visibility = View.VISIBLE

            this.activityHost?.let {
                val mAdView = AdView(it)
                mAdView.setAdSize(AdSize.BANNER)
                mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
                if (!"lgRemote".contains("roku", false)) binding.adContainer.addView(mAdView) else bindingRoku.adContainer.addView(mAdView)

                val adRequestBuilder = AdRequest.Builder()

                // Build the ad request.
                val adRequest = adRequestBuilder.build()
                mAdView.loadAd(adRequest)

                // This screen passes 2, while PointerFragment passes 1.
                mAdView.adListener = BannerAdListener(2)
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so the container attaches the view itself; the branch
     * decides which binding field gets set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        if (!"lgRemote".contains("roku", false)) {
            val view = inflater.inflate(R.layout.fragment_remote, container, false)
            binding = RemoteBinding.bind(view)

            return view

        } else {
            val view = inflater.inflate(R.layout.fragment_remote_roku, container, false)
            bindingRoku = RemoteRokuBinding.bind(view)

            return view
        }
    }
}
