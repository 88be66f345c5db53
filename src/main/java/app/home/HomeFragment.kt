/*
 * Hosts the home screen: it binds its views, wires the host activity's toolbar to
 * HomeClickListener actions, lists discovered renderers and decides on banner ads. In onStart it
 * connects billing and observes three product purchase statuses. It then hides ads for a
 * purchaser, loads a banner when consent is stored, or otherwise starts the consent flow, whose
 * callbacks end in saveConsentStatus. The "INAPPPURCHASE" and "CONSENTGIVEN" preference flags are
 * the state shared with savePurchaseState, saveConsentStatus and BannerAdListener.
 */
package app.home

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import analytics.ScreenTracker
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.RendererListCallback
import androidx.recyclerview.widget.RecyclerView
import app.cast2.BaseRenderer
import app.cast2.RokuRenderer
import com.dornetor.controlmeister.CMApplication
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity
import connection.ConnectionFragment
import consent.ConsentRuntime
import consent.ConsentState
import consent.InformationProvider
import app.discovery.RendererManager
import kotlin.jvm.internal.Ref
import app.purchase.list.CallbackObserver
import app.purchase.list.RendererListAdapter
import com.google.android.gms.ads.AdRequest
import app.utils.FragmentUtils
import com.google.android.ump.ConsentRequestParameters
import app.applist.AppPreferences as SharedPreferencesHelper
import app.applist.requestInAppReview
import androidx.viewbinding.ViewBindings

/**
 * Fragment showing the Home screen
 */
class HomeFragment () : Fragment(R.layout.fragment_home) {

    /**
     * Set to true by the refresh click and back to false by hideLoadingAnimation while the loading
     * icon spins.
     */
    var isAnimating = false

    lateinit var binding: FragmentHomeBinding

    override fun onResume() {
        super.onResume()
        // Purchasers never see the ad container; for everyone else it is made visible again each
        // time the fragment resumes.
        binding.adContainer.visibility =
            if (SharedPreferencesHelper.prefs!!.getBoolean("INAPPPURCHASE", false)) View.GONE else View.VISIBLE
    }

    //Sets up the UI of this fragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A required view that is missing is reported by its resource name
        fun missingView(id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each required child is looked up by ID, and a missing one stops setup with an exception
        // that names the resource. chooseTitle and wifiHint are only checked, not kept.
        val adContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.adContainer)
            ?: throw missingView(R.id.adContainer)
        val actionImage = ViewBindings.findChildViewById<ImageView>(view, R.id.actionImage)
            ?: throw missingView(R.id.actionImage)
        ViewBindings.findChildViewById<TextView>(view, R.id.chooseTitle)
            ?: throw missingView(R.id.chooseTitle)
        val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.listFrame)
            ?: throw missingView(R.id.listFrame)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
            ?: throw missingView(R.id.recyclerView)
        ViewBindings.findChildViewById<TextView>(view, R.id.wifiHint)
            ?: throw missingView(R.id.wifiHint)
        binding = FragmentHomeBinding(view as ConstraintLayout, adContainer, actionImage, frameLayout, recyclerView, 27)

        //If activity is not null then setup UI elements
        val activity = activity as? HomeActivity
        activity?.let {
            // The purchase button is shown and wired to kind 1 only for users with no recorded
            // in-app purchase.
            if (!SharedPreferencesHelper.prefs!!.getBoolean("INAPPPURCHASE", false)) {
                it.findViewById<ImageButton>(R.id.actionImage).visibility = View.VISIBLE
                it.findViewById<ImageButton>(R.id.actionImage)
                    .setOnClickListener(
                        HomeClickListener(
                            this,
                            it,1)
                    )
            }
            it.findViewById<TextView>(R.id.title).text = it.getString(R.string.app_name)
            it.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            // Tapping the title uses kind 2, which falls into HomeClickListener's rebuild branch;
            // the refresh button uses kind 0 to run discovery again.
            it.findViewById<TextView>(R.id.title).setOnClickListener(
                HomeClickListener(
                    this,
                    it,2)
            )
            it.findViewById<ImageButton>(R.id.backButton).visibility = View.GONE
            it.findViewById<ImageView>(R.id.actionTextView).visibility = View.GONE

            it.findViewById<ImageButton>(R.id.menuButton).visibility = View.VISIBLE
            it.findViewById<ImageButton>(
                R.id.refreshButton
            ).visibility = View.VISIBLE
            it.findViewById<ImageButton>(
                R.id.refreshButton
            ).setOnClickListener(
                HomeClickListener(
                    this,
                    it,0)
            )
        }

        try {
            productsLiveData = RendererManager.getInstance().products
            // The adapter sits in a Ref holder that is also handed to RendererListCallback, so the
            // observer and this method share one slot. The adapter stays null while the renderer
            // list has no value yet.
            val adapterRef = Ref.ObjectRef<RendererListAdapter?>()
            adapterRef.element = productsLiveData?.value?.let {
                RendererListAdapter(
                    it
                )
            }
            binding.recyclerView.setAdapter(adapterRef.element)

            adapterRef.element?.apply {
                host = this@HomeFragment
            }

            productsLiveData?.observe(
                viewLifecycleOwner, CallbackObserver(
                    RendererListCallback(this, adapterRef, 2),
                    2
                )
            )
        } catch (e: java.lang.Exception) {
            // Any failure while setting up the list is only printed, which leaves the screen
            // without a list instead of crashing.
            e.printStackTrace()
        }
        if (this.activity != null) {
            FragmentUtils.logScreen(requireContext())
        }
    }

    /**
     * When true, onStart skips the consent request; even then a banner loads only if consent was
     * stored earlier.
     */
    var skipConsent: Boolean = false

    var productsLiveData: MutableLiveData<List<BaseRenderer>>? = null

    override fun onStart() {
        super.onStart()
        // A renderer stored in the renderer field is handled once here and then cleared, so a
        // later start does not select it again.
        renderer?.let {
            onRendererSelected(it)
            renderer = null
        }

        // get billing provider from container
        val billingProvider = (this.activity?.applicationContext as CMApplication).appContainer.purchaseRepository

        // The purchase repository comes from the application container and is connected before any
        // of its statuses are observed.
        billingProvider.connect()

        // Each of the three product IDs feeds its own ProductCallback, with index 0, 1 or 2.
        // distinctUntilChanged drops repeated identical statuses, so each callback runs only when
        // a status changes.
        billingProvider.purchaseStatus("andlgcmpro004").asLiveData()
            .distinctUntilChanged().observe(this.viewLifecycleOwner, CallbackObserver(
                ProductCallback(this, 0),2))

        billingProvider.purchaseStatus("andlgcmpro002").asLiveData()
            .distinctUntilChanged().observe(this.viewLifecycleOwner, CallbackObserver(
                ProductCallback(this, 1),2))

        billingProvider.purchaseStatus("andlgcmpro003").asLiveData()
            .distinctUntilChanged().observe(this.viewLifecycleOwner, CallbackObserver(
                ProductCallback(this, 2),2))

        // A purchaser gets no ads and no purchase button. With consent stored, a banner loads.
        // With skipConsent alone, nothing loads. In every other case consent information is
        // requested.
        if (SharedPreferencesHelper.prefs!!.getBoolean("INAPPPURCHASE", false)) {
            binding.adContainer.visibility = View.GONE
            binding.actionImage.visibility = View.GONE

        } else if (skipConsent || SharedPreferencesHelper.prefs!!.getBoolean("CONSENTGIVEN", false) || SharedPreferencesHelper.prefs!!.getBoolean("INAPPPURCHASE", false)) {
                if(SharedPreferencesHelper.prefs!!.getBoolean("CONSENTGIVEN", false)){
                    loadBannerAd()
                }
        } else {
                val debugSettings = ConsentRequestParameters.Builder().build()

                if (isAdded) {
                    activity?.let { activity ->
                        val consentInformation =
                            (ConsentRuntime.from(activity).informationProvider as InformationProvider).get() as ConsentState
                        val consentFormLoadCallback =
                            ConsentFormLoadCallback(activity, this, consentInformation)
                        val consentFormErrorCallback =
                            ConsentFormErrorCallback(this, consentInformation)
                        consentInformation.requestConsentInfoUpdate(activity, debugSettings, consentFormLoadCallback, consentFormErrorCallback)
                    }
                }
                ScreenTracker.track("HomeFragment")
                // Returning here keeps the screen from being tracked twice.
                return
            }

        ScreenTracker.track("HomeFragment")

        }

    /**
     * Turns the consent state into the "CONSENTGIVEN" flag and loads a banner when the flag is
     * true. A state marked "is_pub_misconfigured" counts as consent given. Otherwise the stored
     * "consent_status" is used only if info was requested, else 0, and statuses 1 and 3 count as
     * given. Example: infoRequested true with stored status 3 gives true and a banner;
     * infoRequested false gives 0 and false.
     */
    fun saveConsentStatus(consentInformation: ConsentState){

        if (!consentInformation.store.preferences.getBoolean("is_pub_misconfigured", false)) {
            val infoRequested = synchronized(consentInformation.lock) {
                consentInformation.infoRequested
            }
            val consentStatus: Int = if (!infoRequested) {
                    0
                } else {
                    consentInformation.store.preferences.getInt("consent_status", 0)
                }

                if (consentStatus == 1 || consentStatus == 3) {
                    val mEditor = SharedPreferencesHelper.prefs!!
                    mEditor.edit().putBoolean("CONSENTGIVEN", true).commit()
                    loadBannerAd()
                } else {
                    val mEditor = SharedPreferencesHelper.prefs!!
                    mEditor.edit().putBoolean("CONSENTGIVEN", false).commit()
                }
        } else {
            val mEditor = SharedPreferencesHelper.prefs!!
            mEditor.edit().putBoolean("CONSENTGIVEN", true).commit()
            loadBannerAd()
        }

    }

    /**
     * Counts non-Roku renderer selections for this fragment instance and is passed to the in-app
     * review request. It starts again at 0 in every new HomeFragment.
     */
    var connectionCount = 0

    /**
     * Makes newRenderer the current renderer. A non-Roku renderer opens ConnectionFragment on the
     * back stack, so Back returns home. A RokuRenderer stays on this screen, and a
     * RendererSelectedCallback is attached to the active renderer instead.
     */
    fun onRendererSelected(newRenderer: BaseRenderer) {

        Log.d("HomeFragment", "selected renderer " + newRenderer.friendlyName)

        RendererManager.getInstance().setRenderer(newRenderer)

        if (newRenderer !is RokuRenderer) {

            val connectionFragment = ConnectionFragment()
            val activity = activity
            val fragmentManager = activity?.getSupportFragmentManager()
            fragmentManager?.let { fragmentManager ->
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_container, connectionFragment, "ConnectionFragment")
                transaction.addToBackStack("ConnectionFragment")
                transaction.commitAllowingStateLoss()

            }

            connectionCount++

            requireActivity().requestInAppReview(connectionCount, "review_trigger_tvs_connected")

        }
        else{
            val listener = RendererSelectedCallback(this, newRenderer)
            val renderer = RendererManager.activeRenderer()
            renderer?.attachListener(listener)
        }
    }

    /**
     * Renderer waiting to be selected; onStart uses it and then sets it back to null.
     */
    var renderer: BaseRenderer? = null

    /**
     * Purchase flags for the three observed products; savePurchaseState treats any one of them as
     * a purchase.
     */
    var hasPurchaseOne = false
    var hasPurchaseTwo = false
    var hasPurchaseThree = false

    fun savePurchaseState() {
        // Example: if only hasPurchaseTwo is true, true is stored. If all three are false, false
        // is stored, and ads show again on the next resume.
        val isPurchased = hasPurchaseTwo || hasPurchaseOne || hasPurchaseThree
        SharedPreferencesHelper.prefs!!.edit().putBoolean("INAPPPURCHASE", isPurchased).commit()

        SharedPreferencesHelper.prefs!!.getBoolean("INAPPPURCHASE", false)
    }

    fun loadBannerAd(){
        // Only one AdView is ever added. onStart and saveConsentStatus can both call this method,
        // and a container that already has a child returns early.
        if(binding.adContainer.childCount > 0) return
        binding.adContainer.visibility = View.VISIBLE
        val activity = activity
        activity?.let {
            val adView = AdView(it)
            adView.setAdSize(AdSize.BANNER)
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            binding.adContainer.addView(adView)
            val adLoader = AdRequest.Builder().build()
            adView.loadAd(adLoader)
            // Kind 0 makes a failed load clear "CONSENTGIVEN".
            adView.setAdListener(BannerAdListener(0))
        }
    }
    /**
     * Reverses the visual changes of the refresh click: it stops the spin, restores full opacity
     * and hides the loading icon.
     */
    fun hideLoadingAnimation() {
        val activity = this.activity
        activity?.let {
            // End the animation
            isAnimating = false

            // Reset alpha to opaque
            binding.root.alpha = 1.0f

            // Hide the loading icon
            val loadingIcon = activity.findViewById<ImageView>(R.id.loadingIcon)
            loadingIcon.clearAnimation()
            loadingIcon.visibility = View.GONE
        }
    }
}
