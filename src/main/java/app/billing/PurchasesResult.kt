package app.billing

/**
 * The list itself is never null, but its elements may be.
 */
data class PurchasesResult(
  val billingResult: BillingResult,
  val purchasesList: List<Purchase?>,
)
