package app.container

import android.content.Context
import app.billing.PurchaseRepository

/**
 * The app's shared objects, built once by CMApplication.
 */
class AppContainer(context: Context) {
    /**
     * Building the container connects to billing at once.
     */
    val purchaseRepository = PurchaseRepository(context)
}
