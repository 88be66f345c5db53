/*
 * Handles clicks on the purchase screen, with the action code fixed at construction. Code 0 closes
 * the activity. Code 1 starts the purchase flow for the activity's product and watches that
 * product's status. Code 2 opens the terms page with ACTION_VIEW, and any other code opens the
 * privacy policy.
 */
package app.purchase

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.asLiveData
import app.purchase.list.CallbackObserver
import com.dornetor.controlmeister.CMApplication
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity

class PurchaseButtonListener(val activity: PurchaseActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.finish()
            }

            1 -> {
                activity.viewModel?.let {
                    it.launchPurchaseFlow(activity, activity.productId)
                }

                // Each click adds another status observer tied to the activity's lifecycle; this
                // also happens when viewModel is null. The cast throws unless the application
                // context is a CMApplication.
                activity.applicationContext.let {
                    it as CMApplication
                    it.appContainer.purchaseRepository
                        .purchaseStatus(activity.productId)
                        .asLiveData()
                        .observe(
                            activity,
                            CallbackObserver(PurchaseCallback(activity, 1), 5)
                        )
                }
            }

            2 -> {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor.example/terms-of-use")
                    )
                )
            }

            else -> {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://docs.vendor.example/Privacy+Policy.pdf")
                    )
                )
            }
        }
    }
}
