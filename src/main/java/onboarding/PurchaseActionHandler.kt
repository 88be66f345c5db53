/*
 * A callback shared by the onboarding purchase fragment, with its work picked by the action
 * number. Action 0 writes a price into the fragment's price view, and action 1 reacts to a
 * purchase result. Any other action takes a SKU chosen in the offers sheet and starts the purchase
 * flow for it.
 */
package onboarding

import android.content.Intent
import android.util.Log
import android.widget.TextView

import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.home.HomeActivity

import app.purchase.PurchaseAlreadyOwned
import app.purchase.PurchaseCanceled
import app.purchase.ErrorResult as PurchaseFailed
import app.purchase.PurchaseResult
import app.purchase.SuccessResult as PurchaseSuccess

/**
 * Fragment callbacks: action 0 shows the offer price, action 1 handles a
 * purchase result, any other action purchases the selected SKU.
 */
class PurchaseActionHandler(
    private val fragment: OnboardingPurchaseFragment,
    private val action: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (action) {
            0 -> {
                val string = fragment.getResources().getString(R.string.price_start_at, it as String?)
                (fragment.binding.tvPrice as TextView).text = string
            }
            1 -> {
                val result = it as PurchaseResult?
                if (result is PurchaseSuccess) {
                    // Finishing the current activity before starting home means going back does
                    // not return to this screen.
                    val intent = Intent(fragment.getActivity(), HomeActivity::class.java)
                    fragment.getActivity()?.finish()
                    fragment.startActivity(intent)
                } else if (result == PurchaseCanceled) {
                    Log.d("CMPurchaseViewModel", "Purchase canceled, showing all offers")
                    // Action 2 sends the SKU chosen in the sheet through the else branch below,
                    // which starts a new purchase.
                    val handler = PurchaseActionHandler(fragment, 2)
                    val sheet = PurchaseOffersBottomSheet()
                    sheet.onSkuSelected = handler
                    sheet.show(
                        fragment.getParentFragmentManager(),
                        "com.airbeamtv.app.ui.onboarding.PurchaseOffersBottomSheet"
                    )
                } else if (result == PurchaseAlreadyOwned) {
                    Log.d("CMPurchaseViewModel", "Item already owned")
                } else {
                    // Any other outcome, null included, throws. For example, a null result matches
                    // none of the earlier checks and reaches this throw.
                    if (result !is PurchaseFailed) {
                        throw NoWhenBranchMatchedException()
                    }
                    Log.e("CMPurchaseViewModel", "Purchase error: " + result.message)
                }
            }
            else -> {
                val selectedSku = it as String
                // The choice is stored on the fragment first and then read back for the launch.
                // The launch is skipped if no view model exists.
                fragment.selectedSku = selectedSku
                fragment.purchaseViewModel?.launchPurchaseFlow(fragment.requireActivity(), fragment.selectedSku)
            }
        }
    }
}
