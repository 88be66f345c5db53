// A stand-in for OkHttp's RealConnectionPool (okhttp3.internal.connection), which keeps private
// the members that taskrunner.DelegatingTask's clean-up reads: the pooled connections, their
// keep-alive, the clean-up queue, and the count of calls still using a connection.
package P4

import java.util.concurrent.ConcurrentLinkedQueue
import okhttp3.internal.concurrent.TaskQueue
import w7.Connection

class ConnectionPool(val keepAliveDurationNs: Long, val cleanupQueue: TaskQueue) {
    val connections = ConcurrentLinkedQueue<Connection>()

    /** Drops the calls that were collected without being closed; a connection left with none is due now. */
    fun pruneAndGetAllocationCount(connection: Connection, now: Long): Int {
        val streams = connection.streams
        // Leaked calls are dropped silently here, unlike OkHttp, which also logs a warning for
        // each.
        if (streams.removeAll { it.get() == null }) {
            connection.noNewStreams = true
            if (streams.isEmpty()) connection.idleAtNanos = now - keepAliveDurationNs
        }
        return streams.size
    }
}
