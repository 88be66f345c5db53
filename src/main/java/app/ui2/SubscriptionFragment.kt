/*
 * Fills the subscription screen. It sets the toolbar title and shows the app version and build.
 * When a stored flag is on, it shows a button that opens the store's subscription page. It then
 * observes the purchase status of three subscription products, and each status is handled by a
 * PurchaseStatusUpdater that shares one cards map.
 */
package app.ui2

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.lifecycle.asLiveData
import app.applist.AppPreferences
import observers.BaseFragment
import app.core.SheetBinding
import app.utils.FragmentUtils
import app.purchase.list.PurchaseStatusUpdater
import com.dornetor.controlmeister.CMApplication
import com.dornetor.controlmeister.R

class SubscriptionFragment: BaseFragment(R.layout.fragment_subscription) {
    lateinit var binding: SheetBinding

    @SuppressLint("SetTextI18n", "StringFormatInvalid", "StringFormatMatches")
    override fun onViewCreated(view: View) {


        // The binding has to be set before any of the views below are touched.
        binding = SheetBinding.bind(view)

        this.activity?.findViewById<TextView>(R.id.toolbarTitle)?.text =
            this.getString(R.string.titleSubscription)
        // The `!!` on the package name throws if the fragment is not attached to an activity.
        val pInfo: PackageInfo? = this.activity?.packageManager?.getPackageInfo(
            this.activity?.packageName!!, PackageManager.GET_ACTIVITIES
        )
        // If the package info is null, both parts print as "null".
        binding.versionText.text = "Version ${pInfo?.versionName} Build ${pInfo?.versionCode}"

        // prefs must already be initialized. If the flag is missing it counts as false, so the
        // button keeps its layout visibility.
        if (AppPreferences.prefs!!.getBoolean(
                "INAPPPURCHASE",
                false
            )
        ) {
            binding.subscriptionButton.visibility = View.VISIBLE
            binding.subscriptionButton.setOnClickListener {
                FragmentUtils.openUrl(
                    "https://play.google.com/store/account/subscriptions?sku=andlgcmpro004&package=com.dornetor.controlmeister",
                    0,
                    false,
                    requireActivity()
                )
            }
        }

        // The cast assumes the application object is a CMApplication.
        val purchaseRepository = (this.activity?.applicationContext as CMApplication)
            .appContainer
            .purchaseRepository

        // All three updaters share this insertion-ordered map of cards keyed by strings.
        val cards = linkedMapOf<String, View>()
        // The refresh is started before the observers attach. Observing with viewLifecycleOwner
        // stops updates once the view is destroyed.
        purchaseRepository.refresh()
        // Follow the purchase state of every subscription product
        listOf(
            "andlgcmpro004",
            "andlgcmpro002",
            "andlgcmpro003"
        ).forEach { productId ->
            purchaseRepository.purchaseStatus(productId).asLiveData().observe(
                viewLifecycleOwner,
                DelegatingObserver(PurchaseStatusUpdater(cards, productId, this, 1), 0)
            )
        }

        // requireActivity would throw when the fragment is detached, so the call is guarded.
        if (this.activity != null) {
            FragmentUtils.afterViewCreated(requireActivity())
        }

    }

}
