/*
 * Wraps a ValueCallback as a LiveData Observer whose equality and hash follow the wrapped
 * callback, so two wrappers around the same callback count as the same observer.
 */
package app.purchase.list

import androidx.lifecycle.Observer
import callbacks.ValueCallback
import kotlin.jvm.internal.FunctionAdapter

// Forwards every change to the wrapped callback; kind does not alter behaviour
class CallbackObserver(val function: ValueCallback, val kind: Int) : Observer<Any?>,
    FunctionAdapter {

    override fun getFunctionDelegate(): ValueCallback {
        return function
    }

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    override fun equals(other: Any?): Boolean {

        // A plain Observer with no function delegate never equals this one.
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.getFunctionDelegate()
        } else {
            return false
        }

    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
