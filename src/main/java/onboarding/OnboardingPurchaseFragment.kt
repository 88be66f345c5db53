/*
 * The onboarding purchase screen. onCreateView inflates the layout, verifies ten required views
 * and stores the root and six of them in binding, so it must run before onViewCreated.
 * onViewCreated builds the purchase view model from the application's repository, wires four
 * buttons and observes two streams. Purchase results go to PurchaseActionHandler action 1, and a
 * product detail mapped to a price goes to action 0. A SKU picked later in the offers sheet is
 * stored in selectedSku.
 */
package onboarding

import androidx.viewbinding.ViewBindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import bindings.PurchaseBinding

import app.purchase.list.CallbackObserver

import com.dornetor.controlmeister.CMApplication
import com.dornetor.controlmeister.R

import factory.PurchaseViewModelFactory

import app.mapping.ProductFlowMapper

import observers.BaseFragment

import app.purchase.PurchaseViewModel

class OnboardingPurchaseFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView once every required view is found. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PurchaseBinding
    /**
     * Stays null when the fragment has no activity at view creation. Every later use goes through
     * ?., so nothing involving it runs in that case.
     */
    var purchaseViewModel: PurchaseViewModel? = null
    /**
     * Starts as the SKU whose price this screen shows, and is replaced by the SKU picked in the
     * offers sheet.
     */
    var selectedSku: String = "andlgcmpro004"

    override fun onViewCreated(view: View) {
        val application = getActivity()?.application
        if (application != null) {
            // The application must be a CMApplication, or this cast throws ClassCastException.
            val factory = PurchaseViewModelFactory((application as CMApplication).appContainer.purchaseRepository)
            purchaseViewModel = ViewModelProvider(this, factory).get(PurchaseViewModel::class.java)
        }

        binding.btnBuyMonthly1.setOnClickListener(PurchaseClickListener(this, 0))
        binding.btnTerms.setOnClickListener(PurchaseClickListener(this, 1))
        binding.btnPrivacyPolicy.setOnClickListener(PurchaseClickListener(this, 2))
        binding.closeBTN.setOnClickListener(PurchaseClickListener(this, 3))

        // If result is null, no result observer is added. Observing with the view lifecycle owner
        // stops delivery once the view is destroyed.
        purchaseViewModel?.let {
            val purchaseResult = it.result
            if (purchaseResult != null) {
                purchaseResult.observe(
                    getViewLifecycleOwner(),
                    CallbackObserver(PurchaseActionHandler(this, 1), 3)
                )
            }
        }
        purchaseViewModel?.let {
            val productFlows = it.purchaseRepository.productDetails
            // !! throws NullPointerException if the repository's map has no entry for this SKU.
            ProductFlowMapper(5, productFlows["andlgcmpro004"]!!).asLiveData()
            ProductFlowMapper(28, productFlows["andlgcmpro004"]!!).asLiveData()
            // Only the price is shown on this screen.
            val priceLiveData = ProductFlowMapper(7, productFlows["andlgcmpro004"]!!).asLiveData()
            // Each mapped price goes to action 0, which formats it into the price text.
            priceLiveData.observe(
                getViewLifecycleOwner(),
                CallbackObserver(PurchaseActionHandler(this, 0), 3)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_onboarding_purchase, container, false)
        // i is set to each id before its lookup, so on failure it names the first missing view.
        var i =  R.id.closeBTN
        val closeBTN = ViewBindings.findChildViewById(view, R.id.closeBTN) as ImageButton?

        if (closeBTN != null) {
            i = R.id.tvPurchaseHeading

            if (ViewBindings.findChildViewById(view, R.id.tvPurchaseHeading) as TextView? != null) {
                i = R.id.btnContinue

                val btnContinue = ViewBindings.findChildViewById(view, R.id.btnContinue) as View?
                if (btnContinue != null) {
                    i = R.id.flImg

                    if (ViewBindings.findChildViewById(view, R.id.flImg) as ImageView? != null) {
                        i = R.id.btnTerms

                        val btnTerms = ViewBindings.findChildViewById(view, R.id.btnTerms) as TextView?
                        if (btnTerms != null) {
                            i = R.id.btnPrivacyPolicy

                            val btnPrivacyPolicy = ViewBindings.findChildViewById(view, R.id.btnPrivacyPolicy) as TextView?
                            if (btnPrivacyPolicy!=null) {
                                i = R.id.tvBestValue

                                val tvBestValue = ViewBindings.findChildViewById(view, R.id.tvBestValue) as TextView?
                                if (tvBestValue != null) {
                                    i = R.id.btnBuyMonthly1
                                    val btnBuyMonthly1 = ViewBindings.findChildViewById(view, R.id.btnBuyMonthly1) as TextView?
                                    if (btnBuyMonthly1 != null) {
                                        i = R.id.tvOfferPeriod
                                        if (ViewBindings.findChildViewById(view, R.id.tvOfferPeriod) as LinearLayout? != null) {
                                            i = R.id.tvStartAt
                                            if (ViewBindings.findChildViewById(view, R.id.tvStartAt) as TextView? != null) {
                                                val layout = view as ConstraintLayout
                                                // Only the root and six of the found views go into
                                                // binding. The other found views are checked but not
                                                // kept.
                                                binding = PurchaseBinding(
                                                    layout,
                                                    closeBTN,
                                                    btnContinue,
                                                    btnTerms,
                                                    btnPrivacyPolicy,
                                                    tvBestValue,
                                                    btnBuyMonthly1
                                                )
                                                return layout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // For example, if btnTerms is absent, the chain stops there with i set to btnTerms, and
        // its resource name goes into the message.
        val missingId = view.resources.getResourceName(i)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        // binding is left assigned.
        super.onDestroyView()
    }
}
