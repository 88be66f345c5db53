package app.mapping

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * One text of a product as its details come from billing: kind 5 the title, kind 7 the formatted
 * price (a subscription's first pricing phase), any other kind the description.
 */
class ProductFlowMapper(kind: Int, upstream: Flow<ProductDetails?>) : Flow<String> by upstream.mapNotNull({
    /**
     * A one-time price comes before a subscription price. Null details or a missing text emit
     * nothing.
     */
    when (kind) {
        5 -> it?.title
        7 -> it?.oneTimePurchaseOfferDetails?.formattedPrice
            ?: it?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
        else -> it?.description
    }
})
