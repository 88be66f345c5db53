// Stand-ins for kotlinx.coroutines' sync internals that the app/sync copies name (SemaphoreImpl,
// its queue's SemaphoreSegment and the mutex's waiter), because kotlinx.coroutines keeps them
// internal: a semaphore on the public Semaphore whose cancellation gives a permit back, and whose
// state (a mutex's owner) the updater clears.
package app.sync

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.Semaphore

open class SemaphoreImpl(permits: Int) : Semaphore by Semaphore(permits) {
    @Volatile @JvmField var state: Any? = null

    fun onCancellationRelease(@Suppress("UNUSED_PARAMETER") cause: Throwable?) = release()

    companion object {
        @JvmField val stateUpdater: AtomicReferenceFieldUpdater<SemaphoreImpl, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(SemaphoreImpl::class.java, Any::class.java, "state")
    }
}

class SemaphoreSegment(val id: Long, val prev: SemaphoreSegment?, val pointers: Int)

typealias SegmentWaiter = CancellableContinuation<Unit>
