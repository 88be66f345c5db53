/*
 * Builds a SemaphoreSegment from an id and the previous segment, with a third argument of 0.
 */
package app.sync

object SegmentFactory : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment {
        return SemaphoreSegment(id, prev, 0)
    }

}
