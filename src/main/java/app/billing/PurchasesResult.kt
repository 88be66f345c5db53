/*
 * Pairs a billing result with its purchase list, whose elements may be null.
 */
package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class PurchasesResult(
  val billingResult: BillingResult,
  val purchasesList: List<Purchase?>,
)
