package app.purchase

/**
 * The outcome of a purchase, as the purchase screens show it.
 */
sealed class PurchaseResult

/**
 * Outcomes carry no data, so each is a single object.
 */
object PurchaseCanceled : PurchaseResult()

object PurchaseAlreadyOwned : PurchaseResult()
