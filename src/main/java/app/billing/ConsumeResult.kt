package app.billing

/**
 * purchaseToken may be null while billingResult may not.
 */
data class ConsumeResult(
  val billingResult: BillingResult,
  val purchaseToken: String?,
)
