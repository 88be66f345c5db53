// Stand-ins for Play Billing's shaded future internals (obfuscated, with no public names): a future
// completed once, its completer, and the billing logger, as app.billing.ByteCursor's billing
// override request uses them.
package com.google.android.gms.internal.play_billing

import android.os.IBinder
import android.util.Log
import ipc.RemoteProxy

/** A future that takes one value; its listeners run once it has it. */
open class i2_2 {
    @Volatile
    @JvmField
    var value: Any? = null

    @JvmField
    val listeners = ArrayList<Runnable>()

    /** Sets a future's value if it still holds the expected one. */
    class ValueSetter {
        fun C(future: i2_2, expect: Any?, update: Any?): Boolean = synchronized(future) {
            if (future.value !== expect) return false
            future.value = update
            true
        }
    }

    companion object {
        @JvmField
        val A = ValueSetter()

        /** Runs, once, the listeners of a future that has its value. */
        @JvmStatic
        fun c(future: i2_2) {
            val listeners = synchronized(future) { future.listeners.toList().also { future.listeners.clear() } }
            listeners.forEach { it.run() }
        }
    }
}

/** The future a completer completes. */
class SafeFuture(@JvmField val k: i2_2)

/** Completes its future: a tag, the future, its cancellation future, and whether it was set. */
class j2_2(future: i2_2) {
    @JvmField var a: Any? = null
    @JvmField var b: SafeFuture? = SafeFuture(future)
    @JvmField var c: Any? = null
    @JvmField var d = false
}

/** The billing service's proxy. */
class f_2(remote: IBinder, descriptor: String) : RemoteProxy(remote, descriptor)

object n0_2 {
    @JvmStatic
    fun g(tag: String, message: String, error: Throwable?) {
        Log.w(tag, message, error)
    }
}
