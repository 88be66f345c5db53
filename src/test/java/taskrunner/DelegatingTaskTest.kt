package taskrunner

import P4.ConnectionPool
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.http2.Http2Connection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import w7.Connection

class DelegatingTaskTest {
    @Test
    fun taskRunsOnceAndPoolCleanupReschedulesThenEvicts() {
        var runs = 0
        // A return of -1 means the task is not scheduled again.
        assertEquals(-1L, DelegatingTask(0, "once", { runs += 1 }).runOnce())
        assertEquals(1, runs)

        // The keep-alive is one second, in nanoseconds.
        val keepAlive = 1_000_000_000L
        val pool = ConnectionPool(keepAlive, TaskRunner.INSTANCE.newQueue())
        val socket = Socket()
        val connection = Connection(socket)
        pool.connections.add(connection)
        val cleanup = DelegatingTask(pool, "cleanup")
        // call stays in a local so its weak reference is not cleared during the check.
        val call = Any()
        connection.streams.add(WeakReference(call))
        // A connection with a live stream is in use, so cleanup waits a full keep-alive.
        assertEquals(keepAlive, cleanup.runOnce())
        connection.streams.clear()
        connection.idleAtNanos = System.nanoTime()
        // A connection that just went idle is checked again once the rest of its keep-alive has
        // passed.
        assertTrue(cleanup.runOnce() in 1..keepAlive)
        // Idle for two keep-alives, the connection is evicted and closed. 0 asks for an immediate
        // rerun.
        connection.idleAtNanos -= 2 * keepAlive
        assertEquals(0L, cleanup.runOnce())
        assertTrue(pool.connections.isEmpty() && socket.isClosed && connection.noNewStreams)
        // With an empty pool there is nothing left to schedule.
        assertEquals(-1L, cleanup.runOnce())
    }

    @Test
    fun failedPingFailsTheConnection() {
        // Port 0 picks a free port. A backlog of 1 is enough for the one client.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val socket = Socket(server.inetAddress, server.localPort)
            server.accept().use {
                val connection = Http2Connection.Builder(true, TaskRunner.INSTANCE).socket(socket).build()
                assertEquals(-1L, DelegatingTask(2, "ping", connection).runOnce())
                assertTrue(connection.isHealthy(System.nanoTime()))
                // With output shut down, the next ping cannot be written, and the connection turns
                // unhealthy.
                socket.shutdownOutput()
                assertEquals(-1L, DelegatingTask(2, "ping", connection).runOnce())
                assertFalse(connection.isHealthy(System.nanoTime()))
            }
        }
    }
}
