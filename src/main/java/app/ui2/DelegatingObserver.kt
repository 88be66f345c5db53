/*
 * Turns a one-argument function into a LiveData observer that passes each value on to it. Equality
 * and hashCode are based on the wrapped function, so two adapters around equal functions count as
 * the same observer.
 */
package app.ui2

import androidx.lifecycle.Observer
import app.purchase.list.PurchaseStatusUpdater
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer that hands every value to [delegate]. It is equal to any other observer that adapts
 * the same function.
 */
class DelegatingObserver(
    val delegate: Function1<Any?, Any?>,
    val kind: Int,
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> =
        when (kind) {
            // With kind 0 the delegate must be a PurchaseStatusUpdater, or the cast throws.
            0 -> delegate as PurchaseStatusUpdater
            else -> delegate
        }

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (delegate as PurchaseStatusUpdater).invoke(value)
            else -> delegate.invoke(value)
        }
    }

    override fun equals(other: Any?): Boolean =
        when {
            other !is Observer<*> -> false

            // Both kinds compare the same way, against the other adapter's function delegate.
            other is FunctionAdapter -> when (kind) {
                0 -> delegate == other.getFunctionDelegate()
                else -> delegate == other.getFunctionDelegate()
            }

            else -> false
        }

    /**
     * Hashing the delegate keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = delegate.hashCode()
}
