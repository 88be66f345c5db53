// Stand-ins for CameraX's own instance (androidx.camera.core.CameraX keeps its camera executor and
// init retry private) and for a session start callback: a camera is a device that can't be had here.
// Only the members the copied CameraX code (camera.pipeline.MultiCallback) calls.
package core

import android.content.Context
import android.os.SystemClock
import androidx.camera.core.impl.utils.futures.Futures
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/** Told when a capture session has started. */
fun interface SessionCallback {
    fun onStarted()
}

/** A CameraX instance: its camera executor and the future of its initialization. */
class CameraXInstance(@JvmField val cameraExecutor: Executor) {
    @JvmField var initializeFuture: ListenableFuture<Any?> = Futures.immediateFuture(null)
    @JvmField var initMillis = -1L
}

/**
 * Initializes [instance] on its executor: it needs a context, and records how long the init took
 * from [startMillis] before completing [completer].
 */
class InitRunnable(
    private val instance: CameraXInstance, private val context: Context?, private val executor: Executor,
    private val attempts: Int, private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val startMillis: Long
) : Runnable {
    override fun run() {
        // Fails at once without a retry; CameraX retries a failed init.
        if (context == null) {
            completer.setException(IllegalStateException("CameraX init without a context, attempt $attempts"))
            return
        }
        instance.initMillis = SystemClock.elapsedRealtime() - startMillis
        completer.set(null)
    }
}
