package camera.pipeline

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Handler
import android.os.SystemClock
import android.view.Surface

import androidx.camera.core.impl.`DeferrableSurface$SurfaceClosedException`
import androidx.concurrent.futures.k_2
import androidx.concurrent.futures.l

import app.ActivityHost

import camera2.SessionProcessor
import camera2.SyncCaptureSessionBase

import com.connectsdk.service.webos.lgcast.common.utils.ProgressUtil
import com.connectsdk.service.webos.lgcast.common.utils.TimerUtil
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import concurrency.ListenableFuture

import consumers.SurfaceResultConsumer

import core.CameraXInstance
import core.ForwardingImageProxy
import core.InitRunnable
import core.SessionCallback
import core.SurfaceRequest
import core.TransformationInfo
import core.TransformationInfoListener

import coreimpl.DeferrableSurface
import coreimpl.ImageCloseListener
import coreimpl.ImageProxy

import dualeffects.InitCompletionCallback

import effects.SurfaceProcessor

import futures.AsyncFunction
import futures.CallbackListener
import futures.FutureChain
import futures.FutureUtils
import futures.ImmediateFuture

import glutil.GlChecks
import glutil.InputFormat

import health.DropReason

import helpers.CameraExecutors
import helpers.Logger
import helpers.TaskResults

import interop.AsyncFunctionAdapter
import interop.ImageWrapper

import persistence.DatabaseFunction
import persistence.EventMetadata
import persistence.EventStore
import persistence.PersistedEvent

import playcore.ReviewFlowManager

import preview.TextureViewImpl

import priorities.Priority

import provider.CameraProviderImpl

import review.PlayReviewInfo
import review.ReviewInfo
import review.ReviewResultReceiver

import startup.InitFunction

import synchronization.CriticalSection

import tasks.Continuation
import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskCompletionSource

import transport.TransportContext

import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** Callback that implements several listener interfaces; [kind] selects the behaviour. */
class MultiCallback(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) :
    CriticalSection,
    DatabaseFunction,
    l,
    ImageCloseListener,
    TransformationInfoListener,
    TimerUtil.TimerListener,
    OnCompleteListener,
    Continuation,
    AsyncFunction {

    /**
     * Events whose attempts reached 16 are counted as dropped per transport before they are
     * deleted, so the drop statistics match what is removed.
     */
    override fun applyToDatabase(o: Any?): Any? {
        return when (kind) {
            3 -> {
                val database = o as SQLiteDatabase
                val store = target as EventStore
                database.compileStatement(payload as String?).execute()
                val cursor = database.rawQuery(
                    "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                    null
                )
                try {
                    while (cursor.moveToNext()) {
                        val count = cursor.getInt(0)
                        val transportName = cursor.getString(1)
                        store.recordDropped(count.toLong(), DropReason.MAX_RETRIES_REACHED, transportName)
                    }
                } finally {
                    cursor.close()
                }
                // The delete uses the same 16-attempt threshold as the count query above; changing
                // one without the other would miscount drops.
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                null
            }

            else -> {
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
                        val remaining = config.loadBatchSize - size
                        if (remaining <= 0) {
                            break
                        }
                        list.addAll(store.loadEvents(database, context.withPriority(priority), remaining))
                    }
                }
                val metadataById = HashMap<Long, MutableSet<EventMetadata>>()
                // For ids 4, 7 and 9 this builds "event_id IN (4,7,9)"; an empty list yields
                // "event_id IN ()".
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
                // Events without metadata are left as they are; the others are replaced in place,
                // so the list keeps its order.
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
                    iterator.set(PersistedEvent(eventId, persisted.transportContext, event))
                }
                list
            }
        }
    }

    override fun apply(o: Any?): ListenableFuture {
        return when (kind) {
            17 -> {
                val processor = target as SessionProcessor
                processor.prepare()
                (payload as SessionCallback).onStarted()
                processor.openSession()
            }

            else -> {
                val list = o as List<*>
                val session = target as SyncCaptureSessionBase
                Logger.debug("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + list)
                val future: ImmediateFuture
                // An empty surface list fails with IllegalArgumentException before any null check.
                if (list.isEmpty()) {
                    val error = IllegalArgumentException("Unable to open capture session without surfaces")
                    future = ImmediateFuture(1, error)
                } else if (list.contains(null)) {
                    // The index of the first null result picks the DeferrableSurface at the same
                    // position in the payload list, so both lists must be in the same order.
                    val index = list.indexOf(null)
                    val surface = (payload as ArrayList<*>)[index] as DeferrableSurface?
                    val error = `DeferrableSurface$SurfaceClosedException`("Surface closed", surface)
                    future = ImmediateFuture(1, error)
                } else {
                    future = FutureUtils.immediateFuture(list)
                }
                future
            }
        }
    }

    override fun onImageClosed(image: ImageProxy?) {
        when (kind) {
            6 -> {
                val proxy = target as ForwardingImageProxy
                (payload as ImageCloseListener).onImageClosed(proxy)
            }

            else -> {
                val wrapper = target as ImageWrapper
                (payload as ImageCloseListener).onImageClosed(wrapper)
            }
        }
    }

    override fun execute(): Any? {
        return when (kind) {
            0 -> {
                val store = (target as EventUploader).eventStore as EventStore
                @Suppress("UNCHECKED_CAST")
                val ids = payload as Iterable<Nothing>
                // The delete is skipped for an empty id collection, so no statement with an empty
                // id list is ever built.
                if (ids.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids)
                    store.getDatabase().compileStatement(sql).execute()
                }
                null
            }

            else -> {
                val uploader = target as EventUploader
                for (entry in (payload as HashMap<*, *>).entries) {
                    // Each map value is a drop count per key, recorded with the invalid-payload
                    // reason.
                    val count = (entry.value as Int).toLong()
                    val reason = DropReason.INVALID_PAYLOD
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
        // YUV input is chosen only when both the source supports it and the transformation asks
        // for it; otherwise the default format is kept.
        if ((payload as SurfaceRequest).sourceFormat.supportsYuv() && info.yuvRequested) {
            format = InputFormat.YUV
        }
        val renderer = processor.glRenderer
        GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkGlThread(renderer.glThread as Thread)
        // The program is rebuilt only when the format actually changes, which avoids recompiling
        // shaders on every update.
        if ((renderer.inputFormat as InputFormat?) !== format) {
            renderer.inputFormat = format
            renderer.updateProgram(renderer.textureName)
        }
    }

    override fun onComplete(task: Task) {
        if (task.isSuccessful()) {
            val info = task.getResult() as ReviewInfo?
            if (info != null) {
                val activity: Activity = payload as ActivityHost
                val manager = target as ReviewFlowManager
                val playInfo = info as PlayReviewInfo
                // A no-op review info produces a finished task and starts no activity.
                if (playInfo.noOp) {
                    TaskResults.forResult(null)
                } else {
                    val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                    intent.putExtra("confirmation_intent", playInfo.pendingIntent)
                    // The host window's system UI flags are passed along so the dialog activity
                    // can match them.
                    intent.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
                    val completionSource = TaskCompletionSource()
                    val handler = manager.handler as Handler?
                    intent.putExtra("result_receiver", ReviewResultReceiver(handler, completionSource))
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun onTime() {
        ProgressUtil.e(target as ProgressUtil?, payload as ProgressUtil.DismissListener?)
    }

    override fun then(task: Task): Any? {
        return when (kind) {
            13 -> ConfigFetchHandler.c(target as ConfigFetchHandler?, payload as Date?, task)
            14 -> ConfigFetchHandler.d(target as ConfigFetchHandler?, payload as HashMap<*, *>?, task)
            else -> ConfigRealtimeHttpClient.a(target as ConfigRealtimeHttpClient?, payload as Task?, task)
        }
    }

    override fun w(completer: k_2): Any? {
        return when (kind) {
            5 -> {
                val instance = target as CameraXInstance
                // The start time is taken before the init is queued, so the measured duration
                // includes time spent waiting on the executor.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = payload as Context?
                val executor: Executor = instance.cameraExecutor
                executor.execute(InitRunnable(instance, context, executor, 1, completer, elapsedRealtime))
                "CameraX initInternal"
            }

            7 -> {
                val request = target as SurfaceRequest
                @Suppress("UNCHECKED_CAST")
                (payload as AtomicReference<Any?>).set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }

            10 -> {
                val provider = target as CameraProviderImpl
                val cameraX = payload as CameraXInstance?
                synchronized(provider.lock) {
                    val chain = FutureChain.from(ImmediateFuture.NULL_FUTURE)
                    val initFunction = InitFunction(7, cameraX)
                    val adapter = AsyncFunctionAdapter(11, initFunction)
                    val executor = CameraExecutors.directExecutor()
                    val transformed = FutureUtils.transformAsync(chain, adapter, executor)
                    val callback = InitCompletionCallback(11, completer, cameraX, false)
                    val callbackExecutor = CameraExecutors.directExecutor()
                    transformed.addListener(CallbackListener(transformed, callback, 0), callbackExecutor)
                }
                "ProcessCameraProvider-initializeCameraX"
            }

            else -> {
                val impl = target as TextureViewImpl
                Logger.debug("TextureViewImpl", "Surface set on Preview.")
                val request = impl.surfaceRequest
                val executor = CameraExecutors.directExecutor()
                val consumer = SurfaceResultConsumer(3, completer)
                val surface = payload as Surface?
                request.provideSurface(surface, executor, consumer)
                "provideSurface[request=" + impl.surfaceRequest + " surface=" + surface + "]"
            }
        }
    }
}
