// Stand-in for the main-thread Handler.Callback of Material's SnackbarManager (an anonymous class
// there): it handles no message that app.billing.BillingSessionHolder sends, since it sends none.
package handler

import android.os.Handler
import android.os.Message
import app.billing.BillingSessionHolder

class MainThreadCallback(val holder: BillingSessionHolder) : Handler.Callback {
    override fun handleMessage(msg: Message) = false
}
