/*
 * Pairs a billing result with a possibly null, untyped list; BillingSessionHolder builds it from
 * purchase updates.
 */
package app.billing

import com.android.billingclient.api.BillingResult

import java.util.ArrayList

data class SkuDetailsResult(
  val billingResult: BillingResult,
  val skuDetailsList: ArrayList<Any>?,
)
