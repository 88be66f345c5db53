package app.painter

import androidx.compose.runtime.State

/**
 * Hands the holder's current value to [collector].
 */
internal fun <StateValue> collectSuspendLambda(
    collector: suspend (StateValue) -> Unit,
    holder: State<*>
): suspend () -> Unit = {
    collector(holder.value as StateValue)
}
