// Stand-in for camera-lifecycle's CameraX start (a private lambda of ProcessCameraProvider, kind 10):
// the camera stand-in has nothing to start, so the future completes with the CameraX instance.
package C3

import androidx.concurrent.futures.CallbackToFutureAdapter

class j_2(private val provider: T.d_2, private val cameraX: E.r_2, private val kind: Int) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        completer.set(cameraX)
        return "CameraX-initialize"
    }
}
