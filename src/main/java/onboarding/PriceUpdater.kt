/*
 * Shows an offer's price in that offer's label on the purchase sheet. The sheet hands it to a
 * CallbackObserver, so each value a price stream emits is written to one label.
 */
package onboarding

import callbacks.ValueCallback
import com.dornetor.controlmeister.R

// The mode picks which offer's price label receives the price
class PriceUpdater(
    val bottomSheet: PurchaseOffersBottomSheet,
    val mode: Int
) : ValueCallback {
    
    override operator fun invoke(value: Any?): Any? {
        // A null or non-String value makes this cast throw, so the stream must deliver strings.
        val price = value as String
        when (mode) {
            0 -> {
                val textView = bottomSheet.binding.weeklyPrice
                val text = bottomSheet.getString(R.string.price_weekly, price)
                textView.text = text
            }
            1 -> {
                val textView = bottomSheet.binding.yearlyPrice
                val text = bottomSheet.getString(R.string.price_yearly, price)
                textView.text = text
            }
            else -> {
                // Any mode other than 0 or 1 lands here; with price "9.99" the label reads "9.99/"
                // followed by the suffix string, with no format resource.
                val perMonth = "${price}/${bottomSheet.getString(R.string.price_lifetime_suffix)}"
                val textView = bottomSheet.binding.lifetimePrice
                textView.text = perMonth
            }
        }
        return Unit
    }
}
