// Stand-in for camera-view's TextureViewImplementation (package-private there): the surface request
// it serves, the release future and the one-shot frame listener the copied CameraX code touches.
package preview

import androidx.camera.core.SurfaceRequest
import com.google.common.util.concurrent.ListenableFuture

/** Notified once the preview surface is no longer in use. */
fun interface FrameUpdateListener {
    fun notifyUpdate()
}

class TextureViewImpl {
    @JvmField var surfaceRequest: SurfaceRequest? = null
    @JvmField var surfaceReleaseFuture: ListenableFuture<*>? = null
    @JvmField var frameUpdateListener: FrameUpdateListener? = null
}
