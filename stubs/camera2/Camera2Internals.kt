// Stand-ins for camera-camera2's Camera2CameraImpl, Camera2CameraControlImpl, its session processor
// and capture-result listener: camera-camera2 keeps them package-private, and a camera is a device
// that can't be had here. Only the members the copied CameraX code (camera.pipeline) calls.
package camera2

import android.hardware.camera2.TotalCaptureResult
import android.util.ArrayMap
import android.util.Log
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/** A session processor: prepared, then asked to open its capture session. */
interface SessionProcessor {
    fun prepare()
    fun openSession(): ListenableFuture<Any?>
}

/** Tells whether a capture result is the one it waits for; a matched filter is dropped. */
fun interface CaptureResultFilter {
    fun onCaptureResult(result: TotalCaptureResult?): Boolean
}

/** The capture callbacks registered on a camera control, with the executor of each. */
class CaptureCallbackRegistry {
    @JvmField val callbacks = HashSet<CameraCaptureCallback>()
    @JvmField val executors = ArrayMap<CameraCaptureCallback, Executor>()
}

/** A camera control: numbers its session-config updates, completes those the session applied. */
class CameraControlImpl {
    @JvmField val callbackRegistry = CaptureCallbackRegistry()
    private var lastUpdateId = 0L
    private var appliedUpdateId = 0L
    private val waiting = LinkedHashMap<CallbackToFutureAdapter.Completer<Any?>, Long>()

    @Synchronized fun submitUpdate(): Long = ++lastUpdateId

    @Synchronized fun awaitUpdate(updateId: Long, completer: CallbackToFutureAdapter.Completer<Any?>) {
        if (updateId <= appliedUpdateId) completer.set(updateId) else waiting[completer] = updateId
    }

    /** The capture session now runs with the config of [updateId] and every one before it. */
    @Synchronized fun onSessionUpdated(updateId: Long) {
        appliedUpdateId = maxOf(appliedUpdateId, updateId)
        val done = waiting.filterValues { it <= appliedUpdateId }
        done.forEach { (completer, id) -> waiting.remove(completer); completer.set(id) }
    }
}

/** Which use cases a camera has attached and which of them are active. */
class UseCaseAttachState {
    @JvmField val attachInfo = LinkedHashMap<String, coreimpl.UseCaseAttachInfo>()
    fun isUseCaseAttached(useCaseId: String): Boolean = attachInfo[useCaseId]?.attached == true
}

/** A camera: its attach state, its metering use case and the session config it rebuilds. */
class CameraImpl(@JvmField val cameraId: String) {
    @JvmField val attachState = UseCaseAttachState()
    @JvmField var meteringRepeating: Any? = null
    @JvmField var sessionConfigUpdates = 0

    fun debugLog(message: String, t: Throwable?) {
        Log.d("Camera2CameraImpl", "{Camera@$cameraId} $message", t)
    }

    /** Counts the rebuilds of the session config from the active use cases. */
    fun updateCaptureSessionConfig() {
        // Camera-camera2 rebuilds and applies the session config here, but this only counts the
        // calls.
        sessionConfigUpdates++
    }

    companion object {
        /**
         * This uses the class name, while camera-camera2 joins the use case's getName() with its
         * hash code.
         */
        @JvmStatic fun getUseCaseId(useCase: Any): String = useCase.javaClass.name + useCase.hashCode()
    }
}
