package app.home

import callbacks.ValueCallback

/**
 * Whether one of the three products is owned: index 0, 1 or 2 sets the matching flag of the
 * fragment, which then stores the purchase state.
 */
class ProductCallback(private val fragment: HomeFragment, private val index: Int) : ValueCallback {
    override fun invoke(owned: Any?): Any {
        when (index) {
            // owned must be a Boolean; null throws here.
            0 -> fragment.hasPurchaseOne = owned as Boolean
            1 -> fragment.hasPurchaseTwo = owned as Boolean
            else -> fragment.hasPurchaseThree = owned as Boolean
        }
        // Saved after each flag change, so the stored state holds the latest of all three.
        fragment.savePurchaseState()
        return Unit
    }
}
