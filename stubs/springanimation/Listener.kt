// Stand-in for the body of Compose foundation's MutatorMutex.mutate, which FlowState.collectOn runs
// in coroutineScope: the library compiles that body to a lambda class that has no public name.
package springanimation

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock

class Listener(
    private val state: FlowState,
    private val block: suspend () -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * Unlike MutatorMutex, priority is never compared before cancelling.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val mutator = AnimationHolder(scope.coroutineContext[Job]!!)
        // A new mutation cancels the one still running, then waits for the lock.
        (state.current.getAndSet(mutator) as AnimationHolder?)?.source?.cancel()
        return state.scope.withLock {
            try {
                block()
            } finally {
                state.current.compareAndSet(mutator, null)
            }
        }
    }
}
