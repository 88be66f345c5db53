// Stand-ins for Play Billing's client internals (obfuscated there): the client's context, its
// billing-override service and failure log, the error result it logs, and the binder through which
// the override service answers.
package app.billing

import android.content.Context
import android.os.Binder
import android.os.Parcel
import android.util.Log
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.google.android.gms.internal.play_billing.i2_2
import com.google.android.gms.internal.play_billing.j2_2

class BillingConnection(val context: Context, var overrideService: Any?) {
    fun logFailure(reason: Int, operation: Int, result: BillingResult) {
        Log.w("BillingClient", "Failure $reason in operation $operation: ${result.responseCode}")
    }
}

object BillingResults {
    @JvmField
    val errorResult: BillingResult = BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build()
}

/** Completes the override request with the int the override service sends back. */
class OverrideCallback(val completer: j2_2) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        completer.d = true
        val future = completer.b?.k ?: return true
        if (i2_2.A.C(future, null, data.readInt())) i2_2.c(future)
        return true
    }
}
