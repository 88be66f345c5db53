package app.purchase

import android.widget.Toast
import app.applist.AppPreferences
import callbacks.ValueCallback
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity

/**
 * PurchaseActivity's purchase callbacks. Kind 0 takes each purchase update and shows a failure's
 * message; kind 1 takes whether the chosen product is owned, and once it is, stores the purchase
 * and closes the screen.
 */
class PurchaseCallback(val activity: PurchaseActivity, val kind: Int) : ValueCallback {
    override fun invoke(value: Any?): Any? {
        if (kind == 0) {
            // Only the first entry is read; an empty update returns at once.
            val update = (value as List<*>).firstOrNull() as Purchase? ?: return Unit
            // A cancel by the user is not an error, so only other codes show the message.
            if (update.responseCode != BillingResponseCode.OK && update.responseCode != BillingResponseCode.USER_CANCELED) {
                Toast.makeText(activity, update.debugMessage, Toast.LENGTH_LONG).show()
            }
        } else if (value == true) {
            // commit() writes synchronously, so the flag is stored before the screen closes.
            AppPreferences.getPrefs().edit().putBoolean("INAPPPURCHASE", true).commit()
            activity.finish()
        }
        return Unit
    }
}
