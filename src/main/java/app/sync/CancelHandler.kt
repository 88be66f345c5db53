/*
 * Handles cancellation of a semaphore waiter. Index 0 only calls onCancellationRelease, while any
 * other index first clears the semaphore's state field through stateUpdater.
 */
package app.sync

class CancelHandler(
    val semaphore: SemaphoreImpl,
    val segment: SegmentWaiter,
    val index: Int,
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        when (index) {
            0 -> {
                semaphore.onCancellationRelease(null)
            }
            else -> {
                // Clear the tracked state before releasing.
                SemaphoreImpl.stateUpdater.set(semaphore, null)
                semaphore.onCancellationRelease(null)
            }
        }
    }

}
