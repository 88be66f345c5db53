package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * The app's billing: one Play Billing client for the three plans (weekly and yearly subscriptions,
 * lifetime in-app product), their product details and whether each is owned.
 */
class PurchaseRepository(context: Context) : BillingClientStateListener, PurchasesUpdatedListener,
    ProductDetailsResponseListener {

    /**
     * Purchase updates come to onPurchasesUpdated. Pending one-time purchases are allowed; they
     * arrive as not PURCHASED and count as owned only once they complete.
     */
    val billingClient = BillingClient.newBuilder(context).setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * One flow per known product id; details for any other id are dropped in
     * onProductDetailsResponse.
     */
    val productDetails = (SUBSCRIPTIONS + LIFETIME).associateWith { MutableStateFlow<ProductDetails?>(null) }
    /** Whether each product is owned; null until billing has answered. */
    val owned = (SUBSCRIPTIONS + LIFETIME).associateWith { MutableStateFlow<Boolean?>(null) }
    /**
     * The last token seen for each product; launchBillingFlow uses it as the old purchase when a
     * plan is switched.
     */
    val purchaseTokens = HashMap<String, String>()

    /** Each purchase update, as its response code and message. */
    val purchaseList = MutableSharedFlow<List<app.purchase.Purchase>>(extraBufferCapacity = 1)

    init {
        // Building the repository starts the connection at once.
        connect()
    }

    fun connect() {
        // Avoids a second startConnection while connected. Nothing here reconnects after a
        // disconnect; a later connect() call does.
        if (!billingClient.isReady) billingClient.startConnection(this)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // On a failed setup nothing is queried, owned stays null and purchaseStatus emits nothing.
        if (billingResult.responseCode != BillingResponseCode.OK) return
        queryProductDetails(ProductType.SUBS, SUBSCRIPTIONS)
        queryProductDetails(ProductType.INAPP, LIFETIME)
        refresh()
    }

    override fun onBillingServiceDisconnected() {}

    fun queryProductDetails(type: String, skus: List<String>) {
        val products = skus.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), this)
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, list: List<ProductDetails>) {
        if (billingResult.responseCode == BillingResponseCode.OK) list.forEach { productDetails[it.productId]?.value = it }
    }

    /** Asks billing again which products are owned. */
    fun refresh() {
        // A query takes a single product type, so each type is asked separately, and each answer
        // clears only the products of its own type.
        for ((type, skus) in listOf(ProductType.SUBS to SUBSCRIPTIONS, ProductType.INAPP to LIFETIME)) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
                onQueryPurchasesResponse(result, purchases, skus)
            }
        }
    }

    /** A query's answer for the products of one type: those it doesn't list as bought are not owned. */
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>, skus: List<String>) {
        if (billingResult.responseCode != BillingResponseCode.OK) return
        // Only completed purchases count; a pending one leaves its product marked not owned.
        val bought = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.flatMap { it.products }
        (skus - bought.toSet()).forEach { owned.getValue(it).value = false }
        handlePurchases(purchases)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val code = billingResult.responseCode
        // On OK, purchases can still be null; then nothing is marked.
        if (code == BillingResponseCode.OK && purchases != null) handlePurchases(purchases)
        val message = billingResult.debugMessage
        // tryEmit never suspends. With no collector the update is lost, and it is also lost when a
        // collector falls more than one behind.
        purchaseList.tryEmit(
            if (code == BillingResponseCode.OK) purchases.orEmpty().map { app.purchase.Purchase(code, message) }
            else listOf(app.purchase.Purchase(code, message))
        )
    }

    /** Marks the purchased products as owned and acknowledges new purchases. */
    fun handlePurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            for (sku in purchase.products) {
                // Products this repository doesn't know are not marked, but their token is still
                // kept.
                owned[sku]?.value = true
                purchaseTokens[sku] = purchase.purchaseToken
            }
            // Play refunds purchases that are not acknowledged. The result is ignored; a purchase
            // still unacknowledged is acknowledged again at the next refresh.
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) {}
            }
        }
    }

    /** Whether the product is owned, once billing has answered. */
    fun purchaseStatus(sku: String): Flow<Boolean> = owned.getValue(sku).filterNotNull()

    /**
     * Starts Play's purchase screen for the product, replacing the subscription of the first owned
     * old product. Nothing starts before the product details have come.
     */
    fun launchBillingFlow(activity: Activity, sku: String, vararg oldSkus: String) {
        // Returns silently when the product is unknown or its details have not come yet.
        val details = productDetails[sku]?.value ?: return
        val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Only subscriptions have offers, and the first one is used; the lifetime product gets no
        // offer token.
        details.subscriptionOfferDetails?.firstOrNull()?.let { product.setOfferToken(it.offerToken) }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product.build()))
        // Without a known token for any old product, this is a plain new purchase. Tokens are
        // known only after a query or an update in this run.
        oldSkus.firstNotNullOfOrNull { purchaseTokens[it] }?.let {
            params.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(it).build()
            )
        }
        billingClient.launchBillingFlow(activity, params.build())
    }

    companion object {
        val SUBSCRIPTIONS = listOf("andlgcmpro004", "andlgcmpro002")
        val LIFETIME = listOf("andlgcmpro003")
    }
}
