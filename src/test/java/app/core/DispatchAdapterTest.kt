package app.core

import android.app.Application
import androidx.compose.runtime.snapshots.Snapshot
import backend.HttpBackend
import camera.pipeline.EventUploader
import camera.pipeline.UploadRescheduler
import com.google.android.datatransport.cct.internal.BatchedLogRequest
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.sun.net.httpserver.HttpServer
import model.ValueHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import persistence.EventStore
import persistence.EventStoreConfig
import registry.ListenerRegistry
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DispatchAdapterTest {
    @Test
    fun eventStoreCleanupMetricsAndRescheduling() {
        // The clock always reads 10,000 and the age limit is 3,000 ms, which puts the cutoff at
        // 10,000 − 3,000 = 7,000.
        val store = EventStore({ 10_000L }, EventStoreConfig(10, 3_000L))
        val db = store.openDatabase()
        // Every event points at context_id 1, so that row goes in first.
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 1, NULL)")
        // Event 2 sits exactly on the cutoff and is kept; only strictly older events are removed.
        db.execSQL("INSERT INTO events (_id, transport_name, timestamp_ms, context_id) VALUES (1, 'A', 6999, 1), (2, 'A', 7000, 1), (3, 'B', 100, 1)")
        // Older than the 7,000 cutoff: events 1 and 3 go, each counted as dropped for its transport.
        assertEquals(2, DispatchAdapter(3, store).execute())
        // Mode 2 reads the drop counts back as ClientMetrics, one entry per transport name.
        val metrics = DispatchAdapter(2, store).execute() as ClientMetrics
        assertEquals(setOf("A", "B"), metrics.logSourceMetricsList.map { it.logSource }.toSet())
        assertEquals(LogEventDropped.Reason.MESSAGE_TOO_OLD, metrics.logSourceMetricsList[0].logEventDroppedList[0].reason)
        // Uploading through mode 1 leaves the dropped-event table empty.
        DispatchAdapter(1, EventUploader(store, store)).execute()
        db.rawQuery("SELECT COUNT(*) FROM log_event_dropped", null).use { it.moveToNext(); assertEquals(0, it.getInt(0)) }
        val scheduled = ArrayList<TransportContext>()
        // Only the three-argument schedule records anything, so the assertion also shows which
        // overload mode 4 calls.
        DispatchAdapter(4, UploadRescheduler(store, object : WorkScheduler {
            override fun schedule(context: TransportContext, attempt: Int) {}
            override fun schedule(context: TransportContext, attempt: Int, force: Boolean) { scheduled.add(context) }
        })).execute()
        assertEquals(listOf("cct"), scheduled.map { it.backendName })
    }

    @Test
    fun sendRequestPostsGzipJsonAndReadsTheAnswer() {
        // Port 0 lets the system pick a free port, read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var body = ""
        var apiKey: String? = null
        server.createContext("/log") { exchange ->
            body = GZIPInputStream(exchange.requestBody).reader().readText()
            apiKey = exchange.requestHeaders.getFirst("X-Goog-Api-Key")
            // The wait time is sent as a JSON string and must still parse to 42L.
            val answer = "{\"nextRequestWaitMillis\":\"42\"}".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.createContext("/moved") { exchange ->
            exchange.responseHeaders.add("Location", "http://127.0.0.1/elsewhere")
            // A length of -1 means no body; the redirect is not followed but returned as code 302
            // and redirectUrl.
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
        server.start()
        try {
            val adapter = DispatchAdapter(0, HttpBackend(5000, BatchedLogRequest.createDataEncoder()))
            val base = "http://127.0.0.1:${server.address.port}"
            val request = BatchedLogRequest.create(emptyList())
            val ok = adapter.sendRequest(ValueHolder(URL("$base/log"), request, "key"))
            assertEquals(200, ok.code)
            assertEquals(42L, ok.nextRequestMillis)
            assertTrue(body.contains("logRequest"))
            assertEquals("key", apiKey)
            val moved = adapter.sendRequest(ValueHolder(URL("$base/moved"), request, null))
            assertEquals(302, moved.code)
            assertEquals(URL("http://127.0.0.1/elsewhere"), moved.redirectUrl)
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun observerHandleAndTaskContinuations() {
        val observer = @JvmSerializableLambda { _: Set<Any>, _: Snapshot -> }
        ListenerRegistry.listeners = listOf(observer, "other", observer)
        // Only the first matching entry is removed; the later duplicate stays.
        DispatchAdapter(observer).removeListener()
        assertEquals(listOf("other", observer), ListenerRegistry.listeners)

        val append = SuccessContinuation<Any?, Any?> { Tasks.forResult("$it!") }
        assertEquals("a!", (DispatchAdapter(20, append).then(Tasks.forResult<Any?>("a")) as Task<*>).result)
        // A failed input task skips the continuation and keeps its own exception.
        val failed = DispatchAdapter(20, append).then(Tasks.forException<Any?>(IOException("x"))) as Task<*>
        assertTrue(failed.exception is IOException)
    }
}
