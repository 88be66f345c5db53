package app.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Implementation of [CoroutineScope] to be used in [ViewModel].
 */
internal class ViewModelCoroutineScope(
    override val coroutineContext: CoroutineContext
) : AutoCloseable, CoroutineScope {
    /**
     * Cancels the Job in the context, if there is one, which cancels every coroutine launched in
     * this scope.
     */
    override fun close() {
        coroutineContext[Job]?.cancel()
    }
}
