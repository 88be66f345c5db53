package onboarding

import callbacks.ValueCallback

// The mode picks which offer's price label receives the price
class PriceUpdater(
    val bottomSheet: PurchaseOffersBottomSheet,
    val mode: Int
) : ValueCallback {
    
    override operator fun invoke(value: Any?): Any? {
        // The cast fails with ClassCastException if the observed value is null or not a String.
        val price = value as String
        when (mode) {
            0 -> {
                val textView = bottomSheet.binding.weeklyPrice
                val text = bottomSheet.getString(2131952039, price)
                textView.text = text
            }
            1 -> {
                val textView = bottomSheet.binding.yearlyPrice
                val text = bottomSheet.getString(2131952040, price)
                textView.text = text
            }
            else -> {
                // Any mode other than 0 or 1 falls here and shows the price with a per-unit suffix
                // instead of a formatted string.
                val perMonth = "${price}/${bottomSheet.getString(2131952037)}"
                val textView = bottomSheet.binding.lifetimePrice
                textView.text = perMonth
            }
        }
        // The callback's result is never a value the caller needs.
        return Unit
    }
}
