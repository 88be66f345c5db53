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
        // Collection runs in viewModelScope and ends when the view model is cleared.
        viewModelScope.launch {
            purchaseRepository.billingManager.purchaseList.collect {
                when {
                    // An empty list is still reported as a success with no purchases.
                    it.isEmpty() -> {
                        mutableResult.setValue(SuccessResult(it))
                    }

                    // Only the first entry's response code decides between success and error for
                    // the whole list.
                    it[0].responseCode == BillingClient.BillingResponseCode.OK -> {
                        mutableResult.setValue(SuccessResult(it))
                    }

                    else -> {
                        mutableResult.setValue(ErrorResult(it[0].debugMessage))
                    }
                }
            }
        }
    }

    fun launchPurchaseFlow(activity: Activity, sku: String) {

        // These SKUs are launched as a replacement of the paired older SKU; any other SKU starts a
        // plain purchase.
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
            purchaseRepository.billingManager.launchBillingFlow(activity, sku)
        } else {
            purchaseRepository.billingManager.launchBillingFlow(activity, sku, oldPurchase)
        }
    }
}
