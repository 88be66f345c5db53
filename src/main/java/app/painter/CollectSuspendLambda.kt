package app.painter

import holder.ValueHolder

/**
 * Hands the holder's current value to [collector].
 */
internal fun collectSuspendLambda(
    collector: suspend (StateValue) -> Unit,
    holder: ValueHolder
): suspend () -> Unit = {
    collector(holder.value as StateValue)
}
