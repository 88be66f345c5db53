package app.tasks

import com.dornetor.controlmeister.ui.purchase.PurchaseActivity

/**
 * Posted once by PurchaseActivity after its setup; nothing in the app gives it work to do.
 */
class PostedRunnable(val kind: Int, val activity: PurchaseActivity) : Runnable {
    /**
     * Running it changes nothing.
     */
    override fun run() {}
}
