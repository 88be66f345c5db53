package app.purchase.list

import androidx.lifecycle.Observer as S_2
import callbacks.ValueCallback
import kotlin.jvm.internal.FunctionAdapter as f_2

// Forwards every change to the wrapped callback; kind does not alter behaviour
class CallbackObserver(val function: ValueCallback, val kind: Int) : S_2<Any?>,
    f_2 {

    override fun getFunctionDelegate(): ValueCallback {
        return function
    }

    override fun onChanged(o: Any?) {
        function.invoke(o)
    }

    /**
     * Equality ignores kind and compares only the wrapped callback, so two observers around the
     * same callback count as equal.
     */
    override fun equals(other: Any?): Boolean {

        if (other is S_2<*> && other is f_2) {
            return function == other.getFunctionDelegate()
        } else {
            return false
        }

    }

    /**
     * Hashes the callback alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
