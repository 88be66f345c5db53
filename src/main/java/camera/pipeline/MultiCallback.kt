/*
 * Gathers many small callbacks into one class that implements nine listener and function
 * interfaces. Each interface method casts the stored target and payload to what its branch needs.
 * The database functions clean up and load persisted transport events, and the completer resolvers
 * start CameraX initialisation or hand a surface to a preview request. Task continuations forward
 * to remote-config and review calls, and the remaining methods route image-close, GL
 * transformation and capture-session surface results. In methods that switch on kind, a kind they
 * do not name falls into their else branch instead of failing.
 */
package camera.pipeline

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.view.Surface

import androidx.camera.core.ForwardingImageProxy
import androidx.camera.core.ForwardingImageProxy.OnImageCloseListener
import androidx.camera.core.ImageProxy
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.SurfaceRequest.TransformationInfo
import androidx.camera.core.SurfaceRequest.TransformationInfoListener
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.camera.core.impl.utils.futures.FutureChain
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.util.GLUtils.InputFormat
import androidx.concurrent.futures.CallbackToFutureAdapter

import camera2.SessionProcessor
import androidx.camera.camera2.internal.SynchronizedCaptureSession

import com.connectsdk.service.webos.lgcast.common.utils.ProgressUtil
import com.connectsdk.service.webos.lgcast.common.utils.TimerUtil
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import com.google.common.util.concurrent.ListenableFuture

import core.CameraXInstance
import core.InitRunnable
import core.SessionCallback

import dualeffects.InitCompletionCallback

import effects.SurfaceProcessor

import androidx.camera.core.processing.util.GLUtils

import androidx.camera.core.Logger

import persistence.DatabaseFunction
import persistence.EventMetadata
import persistence.EventStore

import preview.TextureViewImpl

import provider.CameraProviderImpl

import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/** Callback that implements several listener interfaces; [kind] selects the behaviour. */
class MultiCallback(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) :
    CriticalSection<Any?>,
    DatabaseFunction,
    CallbackToFutureAdapter.Resolver<Any?>,
    OnImageCloseListener,
    TransformationInfoListener,
    TimerUtil.TimerListener,
    OnCompleteListener<Any?>,
    Continuation<Any?, Any?>,
    AsyncFunction<Any?, Any?> {

    override fun applyToDatabase(o: Any?): Any? {
        return when (kind) {
            3 -> {
                val database = o as SQLiteDatabase
                val store = target as EventStore
                // The statement text comes from payload and runs before the retry count, so any
                // rows it changes are already reflected in the count below.
                database.compileStatement(payload as String?).execute()
                // Counting per transport must happen before the delete below, or the dropped
                // events could no longer be reported; e.g. 5 rows of one transport at 16 or more
                // attempts yield recordDropped(5, MAX_RETRIES_REACHED, that transport's name).
                val cursor = database.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                    null
                )
                try {
                    while (cursor.moveToNext()) {
                        val count = cursor.getInt(0)
                        val transportName = cursor.getString(1)
                        store.recordDropped(count.toLong(), LogEventDropped.Reason.MAX_RETRIES_REACHED, transportName)
                    }
                } finally {
                    cursor.close()
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                null
            }

            else -> {
                // Loads up to loadBatchSize events for the requested transport context and tops
                // the list up from other priorities. It then attaches each event's metadata rows
                // and returns the same list with those events replaced in place.
                val database = o as SQLiteDatabase
                val store = target as EventStore
                val config = store.config
                val limit = config.loadBatchSize
                val context = payload as TransportContext
                val list = store.loadEvents(database, context, limit)
                // Fill the remaining batch with events of the other priorities.
                for (priority in Priority.values()) {
                    if (priority != context.priority) {
                        val size = list.size
                        // With a batch size of 200 and 150 already loaded, the next priority may
                        // add at most 50, and the loop stops early once the list is full.
                        val remaining = config.loadBatchSize - size
                        if (remaining <= 0) {
                            break
                        }
                        list.addAll(store.loadEvents(database, context.withPriority(priority), remaining))
                    }
                }
                val metadataById = HashMap<Long, MutableSet<EventMetadata>>()
                // Builds an SQL IN clause from the loaded ids with commas only between items, so
                // ids 4, 7 and 9 give "event_id IN (4,7,9)".
                val builder = StringBuilder("event_id IN (")
                for (i in 0 until list.size) {
                    builder.append((list[i] as PersistedEvent).id)
                    if (i < list.size - 1) {
                        builder.append(',')
                    }
                }
                val selection = builder.append(')')
                val cursor = database.query(
                    "event_metadata", arrayOf("event_id", "name", "value"),
                    selection.toString(), null, null, null, null
                )
                try {
                    while (cursor.moveToNext()) {
                        val eventId = cursor.getLong(0)
                        // Metadata rows are grouped by event id, and each set is created the first
                        // time its id appears.
                        var set = metadataById[eventId]
                        if (set == null) {
                            set = HashSet()
                            metadataById[eventId] = set
                        }
                        set.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
                    }
                } finally {
                    cursor.close()
                }
                // The list iterator replaces each event that has metadata at its own position,
                // which keeps the batch order; events without metadata stay as loaded.
                val iterator = list.listIterator()
                while (iterator.hasNext()) {
                    val persisted = iterator.next() as PersistedEvent
                    if (!metadataById.containsKey(persisted.id)) {
                        continue
                    }
                    val eventBuilder = persisted.event.toBuilder()
                    val eventId = persisted.id
                    for (metadata in metadataById[eventId]!!) {
                        eventBuilder.addMetadata(metadata.name, metadata.value)
                    }
                    val event = eventBuilder.build()
                    iterator.set(PersistedEvent.create(eventId, persisted.transportContext, event))
                }
                list
            }
        }
    }

    override fun apply(o: Any?): ListenableFuture<Any?> {
        return when (kind) {
            17 -> {
                val processor = target as SessionProcessor
                // Prepares the session processor and tells the callback it started before opening
                // the session. The returned future is whatever openSession produces, and the input
                // o is unused.
                processor.prepare()
                (payload as SessionCallback).onStarted()
                processor.openSession()
            }

            else -> {
                // o holds the surface results, and payload must hold the deferrable surfaces in
                // the same order, so an index in one names the surface in the other.
                val list = o as List<*>
                val session = target as SynchronizedCaptureSession
                Logger.d("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + list)
                val future: ListenableFuture<Any?>
                // An empty result fails before any null check runs.
                if (list.isEmpty()) {
                    val error = IllegalArgumentException("Unable to open capture session without surfaces")
                    future = Futures.immediateFailedFuture(error)
                } else if (list.contains(null)) {
                    // The first null marks a closed surface: for results [s0, null, s2], index 1
                    // selects payload[1] for the SurfaceClosedException.
                    val index = list.indexOf(null)
                    val surface = (payload as ArrayList<*>)[index] as DeferrableSurface
                    val error = DeferrableSurface.SurfaceClosedException("Surface closed", surface)
                    future = Futures.immediateFailedFuture(error)
                } else {
                    future = Futures.immediateFuture(list)
                }
                future
            }
        }
    }

    override fun onImageClose(image: ImageProxy) {
        // The image argument is not passed on; the listener in payload is told about target
        // instead.
        when (kind) {
            6 -> {
                val proxy = target as ForwardingImageProxy
                (payload as OnImageCloseListener).onImageClose(proxy)
            }

            else -> {
                val wrapper = target as ImageProxy
                (payload as OnImageCloseListener).onImageClose(wrapper)
            }
        }
    }

    override fun execute(): Any? {
        return when (kind) {
            0 -> {
                val store = (target as EventUploader).eventStore as EventStore
                @Suppress("UNCHECKED_CAST")
                val ids = payload as Iterable<Nothing>
                // The delete runs only when at least one id exists, so an empty iterable leaves
                // the database untouched; the ids go through EventStore.toIdList to form the IN
                // list.
                if (ids.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids)
                    store.openDatabase().compileStatement(sql).execute()
                }
                null
            }

            else -> {
                val uploader = target as EventUploader
                // Each map entry pairs a name with an Int count and is recorded as that many
                // events dropped for INVALID_PAYLOD. The name goes in the same argument position
                // as the transport name in the retry cleanup.
                for (entry in (payload as HashMap<*, *>).entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = LogEventDropped.Reason.INVALID_PAYLOD
                    val key = entry.key as String?
                    (uploader.clientHealthStore as EventStore).recordDropped(count, reason, key)
                }
                null
            }
        }
    }

    override fun onTransformationInfoUpdate(info: TransformationInfo) {
        val processor = target as SurfaceProcessor
        var format = InputFormat.DEFAULT
        // YUV input is chosen only when the request is 10-bit HDR and the update carries a camera
        // transform; every other combination keeps the default format.
        if ((payload as SurfaceRequest).dynamicRange.is10BitHdr && info.hasCameraTransform()) {
            format = InputFormat.YUV
        }
        val renderer = processor.glRenderer
        // These checks throw unless this listener runs on the renderer's GL thread, which is why
        // DispatchRunnable registers it with the GL executor.
        GLUtils.checkInitializedOrThrow(renderer.initialized, true)
        GLUtils.checkGlThreadOrThrow(renderer.glThread)
        // The program is rebuilt only when the format changes, so repeated updates with the same
        // format leave the renderer as it is.
        if ((renderer.inputFormat as InputFormat?) !== format) {
            renderer.inputFormat = format
            renderer.updateProgram(renderer.textureName)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // A failed task or a null ReviewInfo ends here silently; the flow launches only for a
        // successful, non-null result.
        if (task.isSuccessful()) {
            val info = task.getResult() as ReviewInfo?
            if (info != null) {
                val activity: Activity = payload as Activity
                val manager = target as ReviewManager
                // Play's review manager starts its dialog activity with the host window's flags.
                manager.launchReviewFlow(activity, info)
            }
        }
    }

    override fun onTime() {
        // kind is ignored here, and both values are cast as nullable before being handed to
        // ProgressUtil.
        ProgressUtil.dismissOnTimeout(target as ProgressUtil?, payload as ProgressUtil.DismissListener?)
    }

    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            // Each branch hands the continuation task to a static helper together with target and
            // payload: kind 13 passes a date, 14 a header map, and any other kind a second task.
            13 -> ConfigFetchHandler.fetchIfCacheExpired(target as ConfigFetchHandler?, payload as Date?, task)
            14 -> ConfigFetchHandler.fetchWithHeaders(target as ConfigFetchHandler?, payload as HashMap<*, *>?, task)
            else -> ConfigRealtimeHttpClient.openRealtimeConnection(target as ConfigRealtimeHttpClient?, payload as Task<*>?, task)
        }
    }

    /**
     * Each branch returns a string that CallbackToFutureAdapter uses as the debug tag of the
     * future it creates.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            5 -> {
                val instance = target as CameraXInstance
                // The timestamp is taken before posting, so the value InitRunnable receives
                // predates any wait in the camera executor's queue.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = payload as Context?
                val executor: Executor = instance.cameraExecutor
                executor.execute(InitRunnable(instance, context, executor, 1, completer, elapsedRealtime))
                "CameraX initInternal"
            }

            7 -> {
                // The completer is stored in the AtomicReference so that code holding the
                // reference can complete the future later; nothing in this branch completes it.
                val request = target as SurfaceRequest
                @Suppress("UNCHECKED_CAST")
                (payload as AtomicReference<Any?>).set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }

            10 -> {
                val provider = target as CameraProviderImpl
                val cameraX = payload as CameraXInstance?
                synchronized(provider.lock) {
                    val chain = FutureChain.from(Futures.immediateFuture<Any?>(null))
                    // cameraX is asserted non-null only when this function runs, not when the
                    // chain is built.
                    val adapter = AsyncFunction<Any?, Any?> { cameraX!!.initializeFuture }
                    val executor = CameraXExecutors.directExecutor()
                    val transformed = Futures.transformAsync(chain, adapter, executor)
                    val callback = InitCompletionCallback(11, completer, cameraX, false)
                    val callbackExecutor = CameraXExecutors.directExecutor()
                    Futures.addCallback(transformed, callback, callbackExecutor)
                }
                "ProcessCameraProvider-initializeCameraX"
            }

            else -> {
                val impl = target as TextureViewImpl
                Logger.d("TextureViewImpl", "Surface set on Preview.")
                // The preview request must still be set, since !! throws otherwise. The completer
                // is later set with the SurfaceRequest.Result the request reports when it finishes
                // with the surface.
                val request = impl.surfaceRequest!!
                val executor = CameraXExecutors.directExecutor()
                val consumer = androidx.core.util.Consumer<SurfaceRequest.Result> { completer.set(it) }
                val surface = payload as Surface
                request.provideSurface(surface, executor, consumer)
                "provideSurface[request=" + impl.surfaceRequest + " surface=" + surface + "]"
            }
        }
    }
}
