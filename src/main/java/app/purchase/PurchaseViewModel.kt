/*
 * Links the billing repository to the purchase screen. For the ViewModel's lifetime it collects
 * the purchase list and posts a PurchaseResult to result, and it starts billing flows.
 */
package app.purchase

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.PurchaseRepository
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.launch

class PurchaseViewModel
constructor(val purchaseRepository: PurchaseRepository) : ViewModel() {

    val mutableResult = MutableLiveData<PurchaseResult>()
    val result = mutableResult

    init {
        viewModelScope.launch {
            purchaseRepository.purchaseList.collect {
                // Only the first entry's code decides the outcome. An empty list counts as
                // success, and codes other than OK, USER_CANCELED or ITEM_ALREADY_OWNED become an
                // ErrorResult with that entry's debug message.
                when {
                    it.isEmpty() -> {
                        mutableResult.setValue(SuccessResult(it))
                    }

                    it[0].responseCode == BillingClient.BillingResponseCode.OK -> {
                        mutableResult.setValue(SuccessResult(it))
                    }

                    it[0].responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                        mutableResult.setValue(PurchaseCanceled)
                    }

                    it[0].responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        mutableResult.setValue(PurchaseAlreadyOwned)
                    }

                    else -> {
                        mutableResult.setValue(ErrorResult(it[0].debugMessage))
                    }
                }
            }
        }
    }

    fun launchPurchaseFlow(activity: Activity, sku: String) {

        // Example: andlgcmpro004 is launched with andlgcmpro002 as the old purchase; unlisted SKUs
        // give null and start a plain flow.
        val oldPurchase = when (sku) {
            "andlgcmpro002" ->
                "andlgcmpro003"
            "andlgcmpro003" ->
                "andlgcmpro002"
            "andlgcmpro004" ->
                "andlgcmpro002"
            else ->
                null
        }

        if (oldPurchase == null) {
            purchaseRepository.launchBillingFlow(activity, sku)
        } else {
            purchaseRepository.launchBillingFlow(activity, sku, oldPurchase)
        }
    }
}
