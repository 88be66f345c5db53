/*
 * Wraps one of three jobs in a single task type chosen by kind: 0 runs a stored function once, 1
 * cleans up idle connections in a connection pool, and any other value sends an HTTP/2 ping. Each
 * run returns the delay in nanoseconds until the next run, or -1L where no next run is asked for.
 * The pool cleanup scans all connections under each connection's lock, evicts at most one per run,
 * and works out the delay from the keep-alive time.
 */
package taskrunner

import P4.ConnectionPool

import okhttp3.internal.http2.Http2Connection
import z7.failConnection

import okhttp3.internal.closeQuietly
import okhttp3.internal.concurrent.TaskQueue

import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

import w7.Connection

class DelegatingTask : Task {
  val kind: Int
  val delegate: Any

  constructor(kind: Int, name: String, delegate: Any) : super(name, true) {
    this.kind = kind
    this.delegate = delegate
  }

  /**
   * Shortcut for the pool-cleanup kind; the pool becomes the delegate.
   */
  constructor(pool: ConnectionPool, name: String) : super(name, true) {
    kind = 1
    delegate = pool
  }

  override fun runOnce(): Long {
    when (kind) {
      0 -> {
        (delegate as () -> Unit).invoke()
        return -1L
      }

      1 -> {
        val pool = delegate as ConnectionPool
        val now = System.nanoTime()
        // Starting at Long.MIN_VALUE lets the first idle connection always become the longest idle
        // one.
        var longestIdleDuration = Long.MIN_VALUE
        var longestIdleConnection: Connection? = null
        var inUseConnectionCount = 0
        var idleConnectionCount = 0

        // Find the longest idle connection.
        for (connection in pool.connections as ConcurrentLinkedQueue<Connection>) {
          synchronized(connection) {
            // Connections with allocations left after pruning count as in use and are left out of
            // the idle ranking.
            if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
              inUseConnectionCount++
              return@synchronized
            }
            idleConnectionCount++

            val idleDurationNs = now - connection.idleAtNanos
            if (idleDurationNs > longestIdleDuration) {
              longestIdleDuration = idleDurationNs
              longestIdleConnection = connection
            }
          }
        }

        when {
          // Eviction happens when the oldest idle connection reached the keep-alive limit or more
          // than five are idle; with no idle connections neither holds for a positive keep-alive,
          // so the non-null assertion is reached only after an idle connection was recorded.
          longestIdleDuration >= pool.keepAliveDurationNs || idleConnectionCount > 5 -> {
            // Evict the longest idle connection.
            val connection = longestIdleConnection!!
            synchronized(connection) {
              if (connection.streams.isNotEmpty()) return 0L // No longer idle.
              // This sum equals now only if idleAtNanos has not changed since the scan; returning
              // 0L asks for an immediate rerun.
              if (connection.idleAtNanos + longestIdleDuration != now) return 0L // No longer oldest.
              connection.noNewStreams = true
              (pool.connections as ConcurrentLinkedQueue<Connection>).remove(connection)
            }
            // The socket is closed after the lock is released, and the cleanup queue is cancelled
            // once the pool is empty.
            connection.socket!!.closeQuietly()
            if ((pool.connections as ConcurrentLinkedQueue<Connection>).isEmpty()) (pool.cleanupQueue as TaskQueue).cancelAll()
            return 0L
          }

          // With a keep-alive of 300 s and an oldest idle time of 120 s, the next run is due in
          // 180 s, when that connection expires.
          idleConnectionCount > 0 -> {
            // A connection will be ready to evict soon.
            return pool.keepAliveDurationNs - longestIdleDuration
          }

          inUseConnectionCount > 0 -> {
            // All connections are in use.
            return pool.keepAliveDurationNs
          }

          else -> {
            // No connections, idle or in use.
            return -1L
          }
        }
      }

      else -> {
        val http2Connection = delegate as Http2Connection
        try {
          // Writes a ping frame that is not an acknowledgement; a write failure fails the whole
          // connection instead of being thrown to the caller.
          http2Connection.writer.ping(false, 0, 0)
        } catch (e: IOException) {
          http2Connection.failConnection(2, 2, e)
        }
        return -1L
      }
    }
  }
}
