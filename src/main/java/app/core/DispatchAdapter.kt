/*
 * Routes many callback interfaces through one object. Each override casts target to the type that
 * the chosen kind expects and forwards the call to it, so a kind paired with the wrong target
 * fails with ClassCastException. The execute branches run SQLite work inside one transaction on an
 * event store: clearing dropped-event records, building client metrics, purging events past the
 * maximum age, and collecting transport contexts to reschedule. sendRequest posts a
 * gzip-compressed JSON batch and maps every outcome to an HttpResult. The other methods complete
 * futures, close images, drop a listener from the shared registry under its lock, or chain Tasks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.concurrent.futures.CallbackToFutureAdapter

import camera.pipeline.EventUploader
import camera.pipeline.UploadRescheduler

import androidx.camera.core.ImageProxy
import capture.ImageCounter

import registry.ListenerRegistry

import common.HttpResult
import androidx.camera.core.impl.ImageReaderProxy

import androidx.camera.core.Logger
import androidx.camera.core.impl.utils.Threads

import preview.TextureViewImpl

import model.ValueHolder

import android.util.Base64
import android.util.Log

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.encoders.EncodingException
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.firebase.sessions.SessionEvents
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop
import com.google.android.gms.tasks.Tasks

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import java.util.concurrent.CountDownLatch

import androidx.compose.runtime.State

import com.google.android.datatransport.cct.internal.BatchedLogRequest
import com.google.android.datatransport.cct.internal.LogResponse


import arch.Converter
import backend.HttpBackend
import callbacks.MetricsCursorCallback
import callbacks.ValueCallback
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.LiveData
import androidx.arch.core.util.Function
import functions.Transform
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import persistence.EventStore
import com.google.android.datatransport.runtime.util.PriorityMapping
import processing.FutureHolder
import processing.SurfaceOutputImpl
import state.StateValue
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.TransportContext
import kotlin.collections.collectionSizeOrDefault

// One adapter for many callback shapes: [kind] selects the variant, [target] is the object it works on.
class DispatchAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    CallbackToFutureAdapter.Resolver<Any?>, SynchronizationGuard.CriticalSection<Any?>, ImageReaderProxy.OnImageAvailableListener, Function<Any?, Any?>, Transform,
    Deferred.DeferredHandler<Any>, Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, Transformer<Any?, Any?>, Converter, OnSuccessListener<Any?>,
    OnCompleteListener<Any?>, ActivityResultCallback<Any?> {

    /**
     * A Function2 always gets kind 7.
     */
    constructor(action: Function2<*, *, *>) : this(7, action as kotlin.jvm.internal.Lambda<*>)

    /**
     * The kind is ignored here, so any instance used as a Function must hold a ValueCallback whose
     * result is a LiveData, or the cast throws.
     */
    override fun apply(o: Any?): LiveData<*> =
        (target as ValueCallback).invoke(o) as LiveData<*>

    /**
     * Kind 12 runs the callback and expects a StateValue back. Every other kind ignores target,
     * encodes the argument as a SessionEvent with the session encoder, and returns the text as
     * UTF-8 bytes, which is Kotlin's default for toByteArray.
     */
    override fun transform(o: Any?): Any? =
        when (kind) {
            12 -> (target as ValueCallback).invoke(o) as StateValue
            else -> SessionEvents.SESSION_EVENT_ENCODER.encode(o as SessionEvent).toByteArray()
        }

    override fun onImageAvailable(source: ImageReaderProxy) {
        when (kind) {
            6 -> {
                // The pending count is raised under the counter's own lock before onImage runs, so
                // the count already includes this image while it is being handled.
                val counter = target as ImageCounter
                synchronized(counter.lock) { counter.pendingCount++ }
                counter.onImage(source)
            }
            else -> {
                (target as CaptureNode).javaClass
                try {
                    // Any image still waiting on the reader is acquired and closed at once, so it
                    // does not keep holding a reader slot. An IllegalStateException from acquiring
                    // or from the main-thread check is swallowed, so the listener always returns
                    // quietly.
                    source.acquireLatestImage()?.let {
                        Threads.checkMainThread()
                        Logger.w("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $it")
                        it.close()
                    }
                } catch (e: IllegalStateException) { }
            }
        }
    }

    override fun execute(): Any? {
        val owner = target
        return when (kind) {
            1 -> {
                // Kind 1 resets dropped-event statistics. It deletes every dropped-event row and
                // stamps the last metrics upload time from the store clock, and both statements
                // commit together or not at all.
                val store = (owner as EventUploader).clientHealthStore as EventStore
                val database = store.openDatabase()
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.time).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }
            2 -> {
                val store = owner as EventStore
                // Reading javaClass only null-checks the store.
                store.javaClass
                // The builder starts from empty defaults: no window, no global metrics, an empty
                // source list and an empty namespace. The cursor callback, created with kind 3,
                // then fills them from the rows.
                val metricsBuilder = ClientMetrics.newBuilder()
                metricsBuilder.setWindow(null)
                metricsBuilder.setLogSourceMetricsList(ArrayList())
                metricsBuilder.setGlobalMetrics(null)
                metricsBuilder.setAppNamespace("")
                val hashMap = HashMap<Any, Any>()
                val database = store.openDatabase()
                database.beginTransaction()
                try {
                    val rawQuery = database.rawQuery(
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                        arrayOf()
                    )
                    // The callback fills hashMap and metricsBuilder from each row, and the
                    // report it builds becomes the result.
                    val report = EventStore.withCursor(rawQuery, MetricsCursorCallback(store, hashMap, metricsBuilder, 3)) as ClientMetrics
                    // Marking success only after the report is built means a failure in the cursor
                    // callback rolls the read transaction back.
                    database.setTransactionSuccessful()
                    report
                } finally {
                    database.endTransaction()
                }
            }
            3 -> {
                val store = owner as EventStore
                // For example, a clock of 1,000,000 ms and a maximum age of 600,000 ms give a
                // cutoff of 400,000. Only events with timestamps strictly below that are counted
                // and deleted.
                val cutoff = store.clock.time - store.config.maxAgeMillis
                val database = store.openDatabase()
                database.beginTransaction()
                try {
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    // Each transport group's count is recorded as a MESSAGE_TOO_OLD drop before
                    // the delete, inside the same transaction, so the recorded drops match the
                    // rows removed.
                    try {
                        while (cursor.moveToNext()) {
                            store.recordDropped(
                                cursor.getInt(0),
                                LogEventDropped.Reason.MESSAGE_TOO_OLD,
                                cursor.getString(1)
                            )
                        }
                    } finally {
                        cursor.close()
                    }
                    // The delete uses the same cutoff argument as the count query, and the number
                    // of deleted rows, an Int, becomes the result of kind 3.
                    val delete = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    delete
                } finally {
                    database.endTransaction()
                }
            }
            else -> {
                // The default kind reads every transport context that still has at least one
                // event; the distinct join lists each context once, however many events it has.
                val rescheduler = owner as UploadRescheduler
                val database = (rescheduler.store as EventStore).openDatabase()
                database.beginTransaction()
                val list = try {
                    val cursor = database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf()
                    )
                    val contexts = try {
                        val arrayList = ArrayList<TransportContext>()
                        while (cursor.moveToNext()) {
                            val builder = TransportContext.builder()
                            builder.setBackendName(cursor.getString(1))
                            // The stored integer priority is turned back into its enum through
                            // PriorityMapping.
                            builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                            val string = cursor.getString(3)
                            // Extras are kept as Base64 text and decoded with flag 0, the default
                            // alphabet. A null column gives null extras, not an empty array.
                            builder.setExtras(if (string == null) null else Base64.decode(string, 0))
                            arrayList.add(builder.build())
                        }
                        arrayList
                    } finally {
                        cursor.close()
                    }
                    database.setTransactionSuccessful()
                    contexts
                } finally {
                    database.endTransaction()
                }
                // scheduling happens after the transaction has ended
                for (context in list) {
                    // Every context gets the same arguments, 1 and false. When no context has
                    // events, nothing is scheduled, and the result is null either way.
                    rescheduler.scheduler.schedule(context, 1, false)
                }
                null
            }
        }
    }

    /**
     * The request holds the target URL first, the BatchedLogRequest batch second, and an optional
     * API key third. The connect timeout is fixed at 30 s, while the read timeout comes from the
     * backend.
     */
    @Throws(IOException::class)
    fun sendRequest(request: ValueHolder): HttpResult {
        val backend = target as HttpBackend
        var tag = "TRuntime.CctTransportBackend"
        val url = request.first as URL
        // The URL is only logged when INFO is enabled for this tag.
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val httpURLConnection: HttpURLConnection = url.openConnection() as HttpURLConnection
        httpURLConnection.setConnectTimeout(30000)
        httpURLConnection.setReadTimeout(backend.readTimeout)
        httpURLConnection.setDoOutput(true)
        // Redirects are not followed automatically. A 301, 302 or 307 is returned with its
        // Location URL so the caller decides whether to resend.
        httpURLConnection.instanceFollowRedirects = false
        httpURLConnection.setRequestMethod("POST")
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.third as String?
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Closing the gzip stream before the connection stream writes the gzip trailer, so the
            // body the server receives is complete.
            httpURLConnection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    backend.encoder.encode(request.second as BatchedLogRequest, BufferedWriter(OutputStreamWriter(gzipStream as OutputStream)))
                }
            }
        } catch (e: ConnectException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResult(500, null as URL?, 0L)
        } catch (e: UnknownHostException) {
            Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResult(500, null as URL?, 0L)
        } catch (e: IOException) {
            // Any other I/O failure while writing, and any encoder failure, is reported as 400
            // with no retry URL and no wait time.
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResult(400, null as URL?, 0L)
        } catch (e: EncodingException) {
            Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResult(400, null as URL?, 0L)
        }
        // Reading the status code can still throw IOException. That exception is not caught here
        // and reaches the caller, as the Throws annotation declares.
        val responseCode = httpURLConnection.getResponseCode()
        tag = "TRuntime.CctTransportBackend"
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Status Code: %d", Integer.valueOf(responseCode)))
        }
        Logging.d("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
        Logging.d("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val headerField = httpURLConnection.getHeaderField("Location")
            return HttpResult(responseCode, URL(headerField), 0L)
        }
        // Any other status except 200, such as 404 or 503, is returned as-is, with no URL and a
        // wait of 0.
        if (responseCode != 200) {
            return HttpResult(responseCode, null as URL?, 0L)
        }
        return httpURLConnection.getInputStream().use { inputStream ->
            val responseStream = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
            responseStream.use {
                val response = LogResponse.fromJson(BufferedReader(InputStreamReader(it)))
                // Only a successful 200 carries the server's nextRequestWaitMillis; every other
                // path returns 0.
                HttpResult(responseCode, null as URL?, response.nextRequestWaitMillis)
            }
        }
    }

    /**
     * The target lambda is removed by building a new list and swapping it into the registry under
     * the registry lock. A reader that already holds the old list keeps seeing it unchanged.
     */
    fun removeListener() {
        val listener = target as kotlin.jvm.internal.Lambda<*>
        synchronized(ListenerRegistry.lock) {
            val list = ListenerRegistry.listeners as List<*>
            // The registry value is a collection, so the new list starts with capacity equal to
            // its current size.
            val arrayList = ArrayList<Any?>(list.collectionSizeOrDefault(10))
            // only the first matching entry is dropped
            var removed = false
            for (obj in list) {
                val keep: Boolean
                // With duplicates such as [a, b, a], removing a leaves [b, a]. If no entry
                // matches, an identical copy replaces the list.
                if (!removed && obj == listener) {
                    removed = true
                    keep = false
                } else {
                    keep = true
                }
                if (keep) {
                    arrayList.add(obj)
                }
            }
            ListenerRegistry.listeners = arrayList
        }
    }

    /**
     * The State is read when the result arrives, so the callback invoked is whichever one the
     * state holds at that moment.
     */
    override fun onActivityResult(o: Any?) {
        (((target as State<*>).value) as ValueCallback).invoke(o)
    }

    /**
     * Kind 15 hands the provider to the Crashlytics native component proxy. Any other kind takes
     * the remote config interop from the provider and subscribes the listener to rollout state
     * under the "firebase" key.
     */
    override fun handle(provider: Provider<Any>) =
        when (kind) {
            15 -> CrashlyticsLambdas.nativeComponentAvailable(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> (provider.get() as FirebaseRemoteConfigInterop).registerRolloutsStateSubscriber("firebase", target as CrashlyticsRemoteConfigListener)
        }

    /**
     * The image is closed whenever the task finishes, whether it succeeded, failed or was
     * cancelled.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as ImageProxy).close()
    }

    override fun onSuccess(o: Any?) {
        (target as ValueCallback).invoke(o)
    }

    /**
     * Kind 18 releases one count of the latch and returns null. Kind 19 runs the runnable and
     * returns a completed task holding null.
     */
    override fun then(task: Task<Any?>): Any? =
        when (kind) {
            17 -> CrashlyticsLambdas.reportSendComplete(target as SessionReportingCoordinator, task)
            18 -> { (target as CountDownLatch).countDown(); null }
            19 -> { (target as Runnable).run(); Tasks.forResult(null) }
            // Kind 20 passes the result on only after success. A failure becomes a failed task
            // with the same exception, and a task with no exception becomes a cancelled task.
            20 -> if (task.isSuccessful) (target as SuccessContinuation<Any?, Any?>).then(task.result) else if (task.exception != null) Tasks.forException(task.exception!!) else Tasks.forCanceled()
            else -> FirebaseRemoteConfig.ensureInitialized(target as FirebaseRemoteConfig, task)
        }

    /**
     * The argument is ignored; the result is an already completed task holding the target fetch
     * response.
     */
    override fun then(o: Any?): Task<Any?> =
        Tasks.forResult(target as ConfigFetchHandler.FetchResponse)

    /**
     * Each branch stores the completer on its target, which later completes or fails the future
     * through it. The returned string is the label that CallbackToFutureAdapter uses when
     * describing the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? =
        when (kind) {
            0 -> {
                // Kind 0 stores the completer on the request listener, and the label includes that
                // listener's string form.
                val listener = target as RequestCompleteListener
                listener.completer = completer
                "RequestCompleteListener[$listener]"
            }
            9 -> {
                val holder = target as FutureHolder
                // For kind 9 the label includes the holder's hash code, which tells apart futures
                // created from different holders.
                holder.completer = completer
                "SettableFuture hashCode: ${holder.hashCode()}"
            }
            10 -> {
                (target as SurfaceOutputImpl).closeCompleter = completer
                "SurfaceOutputImpl close future complete"
            }
            else -> {
                (target as TextureViewImpl).nextFrameCompleter.set(completer)
                "textureViewImpl_waitForNextFrame"
            }
        }
}
