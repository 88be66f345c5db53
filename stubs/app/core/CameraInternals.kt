// Stand-ins for camera-camera2's RequestMonitor and its RequestCompleteListener, whose request list and
// completer are private or package-private there, and for camera-core's CaptureNode (package-private):
// the copied runnable (TaskRunnable, mode 0), resolver (DispatchAdapter, kind 0) and image listener
// (DispatchAdapter, its other kinds) reach them.
package app.core

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture

/** The futures of the capture requests still in flight. */
class RequestMonitor {
    @JvmField val pending = ArrayList<ListenableFuture<*>>()
}

/** Completes its future once the capture of its request has started. */
class RequestCompleteListener : CameraCaptureSession.CaptureCallback() {
    @JvmField var completer: CallbackToFutureAdapter.Completer<Any?>? = null

    override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
        completer?.set(null)
    }
}

/** The capture pipeline's node whose image reader must stay untouched outside a capture. */
class CaptureNode
