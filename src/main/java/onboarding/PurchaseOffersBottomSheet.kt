/*
 * Shows a bottom sheet with three purchase offers, binds its views by hand, and keeps the
 * highlighted offer card in step with a chosen SKU. onCreateView inflates the layout and builds
 * the binding that onViewCreated, selectSku and the price callbacks read, so none of them may run
 * before it. onViewCreated attaches click listeners, builds the view model when the Application
 * allows it, and feeds each offer's price stream to a PriceUpdater for that offer's label.
 * selectSku records the SKU and repaints all three cards through updateOfferCard.
 */
package onboarding

import androidx.viewbinding.ViewBindings

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData

import com.dornetor.controlmeister.CMApplication

import app.billing.PurchaseRepository

import app.purchase.PurchaseViewModel

import androidx.core.content.ContextCompat

import factory.PurchaseViewModelFactory

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import help.SheetShowListener

import app.mapping.ProductFlowMapper
import app.purchase.list.CallbackObserver

class PurchaseOffersBottomSheet : BottomSheetDialogFragment() {
    
    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: OffersSheetBinding
    var onSkuSelected: ((Any?) -> Unit)? = null
    /**
     * Stays null when the activity's Application is not a CMApplication, and then no price streams
     * are observed.
     */
    var viewModel: PurchaseViewModel? = null
    /**
     * Stays in step with the highlighted card only if every change goes through selectSku.
     */
    var selectedSku = "andlgcmpro004"
        
    /**
     * The base dialog is cast to BottomSheetDialog, so a different dialog type from the superclass
     * would throw here; the show listener receives this fragment and the code 2.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(SheetShowListener(this, 2))
        return dialog
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, so the returned root is what the fragment hands back
        // as its view.
        val view = inflater.inflate(2131558484, container, false)
        // Id of the first required child that is not found
        var missingId = 2131362140
        // Every lookup below is nested inside the previous one's null check, and missingId is
        // moved to each id just before its lookup, so the first null leaves the nest with
        // missingId naming that child.
        val bottomLinkText = ViewBindings.findChildViewById(view, 2131362140) as TextView?
        if (bottomLinkText != null) {
            missingId = 2131362187
            val thirdOfferCard = ViewBindings.findChildViewById(view, 2131362187) as CardView?
            if (thirdOfferCard != null) {
                missingId = 2131362185
                val thirdOfferIcon = ViewBindings.findChildViewById(view, 2131362185) as ImageView?
                if (thirdOfferIcon != null) {
                    missingId = 2131362186
                    val thirdOfferPrice = ViewBindings.findChildViewById(view, 2131362186) as TextView?
                    if (thirdOfferPrice != null) {
                        missingId = 2131362383
                        // This child must exist for the binding to be built, but it is not kept in
                        // the binding.
                        if ((ViewBindings.findChildViewById(view, 2131362383) as LinearLayout?) != null) {
                            missingId = 2131362443
                            val tertiaryLinkText = ViewBindings.findChildViewById(view, 2131362443) as TextView?
                            if (tertiaryLinkText != null) {
                                missingId = 2131362543
                                val primaryLinkText = ViewBindings.findChildViewById(view, 2131362543) as TextView?
                                if (primaryLinkText != null) {
                                    missingId = 2131362557
                                    val subtitleText = ViewBindings.findChildViewById(view, 2131362557) as TextView?
                                    if (subtitleText != null) {
                                        missingId = 2131362582
                                        val secondaryLinkText = ViewBindings.findChildViewById(view, 2131362582) as TextView?
                                        if (secondaryLinkText != null) {
                                            missingId = 2131362608
                                            val noteText = ViewBindings.findChildViewById(view, 2131362608) as TextView?
                                            if (noteText != null) {
                                                missingId = 2131362677
                                                val firstOfferCard = ViewBindings.findChildViewById(view, 2131362677) as CardView?
                                                if (firstOfferCard != null) {
                                                    missingId = 2131362675
                                                    val firstOfferIcon = ViewBindings.findChildViewById(view, 2131362675) as ImageView?
                                                    if (firstOfferIcon != null) {
                                                        missingId = 2131362676
                                                        val firstOfferPrice = ViewBindings.findChildViewById(view, 2131362676) as TextView?
                                                        if (firstOfferPrice != null) {
                                                            missingId = 2131362691
                                                            val secondOfferCard = ViewBindings.findChildViewById(view, 2131362691) as CardView?
                                                            if (secondOfferCard != null) {
                                                                missingId = 2131362689
                                                                val secondOfferIcon = ViewBindings.findChildViewById(view, 2131362689) as ImageView?
                                                                if (secondOfferIcon != null) {
                                                                    missingId = 2131362690
                                                                    val secondOfferPrice = ViewBindings.findChildViewById(view, 2131362690) as TextView?
                                                                    if (secondOfferPrice != null) {
                                                                        // The root must be a ConstraintLayout; any other
                                                                        // root type throws ClassCastException here even when
                                                                        // every child was found.
                                                                        val layout = view as ConstraintLayout
                                                                        // Built only after all sixteen lookups succeeded, so
                                                                        // every view passed in is non-null.
                                                                        binding = OffersSheetBinding(
                                                                            layout,
                                                                            bottomLinkText, thirdOfferCard, thirdOfferIcon,
                                                                            thirdOfferPrice, tertiaryLinkText, primaryLinkText,
                                                                            subtitleText, secondaryLinkText, noteText,
                                                                            firstOfferCard, firstOfferIcon, firstOfferPrice,
                                                                            secondOfferCard, secondOfferIcon, secondOfferPrice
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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; for example, if the third offer card is
        // missing, missingId holds that card's id, and its resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is only built when running inside the app's own Application
        val app = requireActivity().application as? CMApplication
        // The factory receives the repository from the app container, and the provider scopes the
        // model to this fragment, so later calls with the same owner return the same instance.
        app?.let {
            val container = PurchaseViewModelFactory(it.appContainer.purchaseRepository)
            viewModel = ViewModelProvider(this, container).get(PurchaseViewModel::class.java)
        }
        
        binding.run {
            // Set up click listeners
            weeklyCard.setOnClickListener(OfferClickListener(this@PurchaseOffersBottomSheet, 4))
            lifetimeCard.setOnClickListener(OfferClickListener(this@PurchaseOffersBottomSheet, 5))
            yearlyCard.setOnClickListener(OfferClickListener(this@PurchaseOffersBottomSheet, 6))
            
            continueText.setOnClickListener(OfferClickListener(this@PurchaseOffersBottomSheet, 0))
            termsText.setOnClickListener(OfferClickListener(this@PurchaseOffersBottomSheet, 2))
            privacyText.setOnClickListener(OfferClickListener(this@PurchaseOffersBottomSheet, 3))
            closeText.setOnClickListener(OfferClickListener(this@PurchaseOffersBottomSheet, 1))
        }
        
        // Observe pricing updates
        viewModel?.let { model ->
            val purchaseRepository: PurchaseRepository = model.purchaseRepository
            
            // The !! throws NullPointerException when the map has no entry for the SKU, so the
            // repository must hold details for all three SKUs before this view is created.
            val firstOfferDetails = purchaseRepository.productDetails
            ProductFlowMapper(5, firstOfferDetails["andlgcmpro004"]!!).asLiveData()
            ProductFlowMapper(28, firstOfferDetails["andlgcmpro004"]!!).asLiveData()
            // The observer is tied to viewLifecycleOwner, so it stops receiving values when the
            // view is destroyed and PriceUpdater does not write into the binding of a destroyed
            // view; mode 0 sends values to the weekly price label.
            ProductFlowMapper(7, firstOfferDetails["andlgcmpro004"]!!).asLiveData()
                .observe(viewLifecycleOwner, CallbackObserver(PriceUpdater(this, 0), 4))
            
            val secondOfferDetails = purchaseRepository.productDetails
            ProductFlowMapper(5, secondOfferDetails["andlgcmpro002"]!!).asLiveData()
            ProductFlowMapper(28, secondOfferDetails["andlgcmpro002"]!!).asLiveData()
            // Mode 1 routes this SKU's values to the yearly price label.
            ProductFlowMapper(7, secondOfferDetails["andlgcmpro002"]!!).asLiveData()
                .observe(viewLifecycleOwner, CallbackObserver(PriceUpdater(this, 1), 4))
            
            val thirdOfferDetails = purchaseRepository.productDetails
            ProductFlowMapper(5, thirdOfferDetails["andlgcmpro003"]!!).asLiveData()
            ProductFlowMapper(28, thirdOfferDetails["andlgcmpro003"]!!).asLiveData()
            // Mode 2 takes PriceUpdater's fallback branch and writes to the lifetime label with
            // its suffix.
            ProductFlowMapper(7, thirdOfferDetails["andlgcmpro003"]!!).asLiveData()
                .observe(viewLifecycleOwner, CallbackObserver(PriceUpdater(this, 2), 4))
        }
        
        // Fill in the note text
        val note = getString(
            2131952013, 
            getString(2131951646)
        )
        // Set whether or not a view model exists, so the note appears even when no prices load.
        binding.noteText.text = note
    }
        
    /**
     * Requires the binding, so it may only be called after onCreateView. Each card is compared
     * against its own fixed SKU; for example, selectSku("andlgcmpro002") highlights only the
     * yearly card. A SKU that matches none leaves all three cards unselected, and a repeated call
     * repaints with the same result.
     */
    fun selectSku(sku: String) {
        Log.d("com.example.app.ui.onboarding.PurchaseOffersBottomSheet", "selectOffer: SKU selected is $sku")
        selectedSku = sku
            
        // Update visual selection
        updateOfferCard(binding.weeklyCard, binding.weeklyIcon, sku == "andlgcmpro004")
        // selectedSku already equals sku here, so this comparison matches the one on the line
        // above.
        updateOfferCard(binding.yearlyCard, binding.yearlyIcon, selectedSku == "andlgcmpro002")
        updateOfferCard(binding.lifetimeCard, binding.lifetimeIcon, selectedSku == "andlgcmpro003")
    }
    
    /**
     * One flag drives both the icon and the background, so a card cannot show a selected icon with
     * an unselected color. requireContext() throws if the fragment is no longer attached.
     */
    fun updateOfferCard(card: CardView, icon: ImageView, isSelected: Boolean) {
        icon.setImageResource(if (isSelected) 2131231000 else 2131230989)
        val bgColorId = if (isSelected) 2131100482 else 2131100497
        card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), bgColorId))
    }
}
