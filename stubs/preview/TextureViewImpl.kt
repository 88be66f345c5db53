// Stand-in for camera-view's TextureViewImplementation (package-private there): the surface request
// it serves, the release future, the one-shot frame listener and the next-frame completer the copied
// CameraX code (camera.pipeline, app.core.DispatchAdapter) touches.
package preview

import androidx.camera.core.SurfaceRequest
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.atomic.AtomicReference

/** Notified once the preview surface is no longer in use. */
fun interface FrameUpdateListener {
    fun notifyUpdate()
}

class TextureViewImpl {
    @JvmField var surfaceRequest: SurfaceRequest? = null
    @JvmField var surfaceReleaseFuture: ListenableFuture<*>? = null
    @JvmField var frameUpdateListener: FrameUpdateListener? = null
    @JvmField val nextFrameCompleter = AtomicReference<CallbackToFutureAdapter.Completer<Any?>?>()
}
