package com.dornetor.controlmeister

import android.os.Looper
import app.billing.PurchaseRepository
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What Play Billing hands the app in the tests: the plans' details and purchase updates. */
object Billing {
    /**
     * Looked up in the running application on each access, so every test sees its own repository.
     */
    val repository: PurchaseRepository
        get() = (RuntimeEnvironment.getApplication() as CMApplication).appContainer.purchaseRepository

    fun result(code: Int, message: String = "") =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    /**
     * The token comes from the sku, which keeps purchases of different skus apart.
     */
    fun purchase(sku: String, state: Int = 0) = Purchase(
        """{"orderId":"GPA.1","productId":"$sku","purchaseState":$state,"purchaseToken":"token-$sku","acknowledged":true}""", ""
    )

    /** Weekly €1.99 and yearly €19.99 subscriptions, lifetime €39.99 once, as billing answers them. */
    fun givePlans() {
        // Every subscription gets the same one-week phase with an amount of 1 micro. Only
        // formattedPrice differs.
        val phase = { price: String -> """"subscriptionOfferDetails":[{"basePlanId":"p","offerIdToken":"offer","offerTags":[],
            "pricingPhases":[{"priceAmountMicros":1,"priceCurrencyCode":"EUR","formattedPrice":"$price","billingPeriod":"P1W","recurrenceMode":1}]}]""" }
        val plans = listOf(
            details("andlgcmpro004", "subs", "Weekly", phase("€1.99")),
            details("andlgcmpro002", "subs", "Yearly", phase("€19.99")),
            details("andlgcmpro003", "inapp", "Lifetime",
                """"oneTimePurchaseOfferDetails":{"priceAmountMicros":1,"priceCurrencyCode":"EUR","formattedPrice":"€39.99"}"""),
        )
        repository.onProductDetailsResponse(result(0), plans)
        idle()
    }

    /**
     * ProductDetails has no public constructor, so reflection opens the one that takes JSON.
     */
    fun details(sku: String, type: String, title: String, offer: String): ProductDetails =
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"$sku","type":"$type","title":"$title","name":"$title","description":"x",""" + offer + "}")

    fun update(code: Int, message: String = "", vararg purchases: Purchase) {
        // A call without purchases passes null, not an empty list.
        repository.onPurchasesUpdated(result(code, message), purchases.toList().ifEmpty { null })
        idle()
    }

    /**
     * Runs what the billing callbacks posted to the main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
