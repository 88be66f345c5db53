// Stand-ins for camera-view's SurfaceViewImplementation and its SurfaceRequestCallback
// (package-private there): the SurfaceView preview that the copied runnable in app.core.TaskRunnable
// (mode 5) hands a surface request to.
package app.preview

import android.util.Size
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.camera.core.SurfaceRequest
import androidx.core.content.ContextCompat
import app.listeners.SurfaceListener

class SurfaceViewPreview(@JvmField val surfaceView: SurfaceView) {
    @JvmField val callback = SurfaceRequestCallback(this)

    init {
        surfaceView.holder.addCallback(callback)
    }
}

/** Gives the request the view's surface once the surface has the requested size. */
class SurfaceRequestCallback(@JvmField val owner: SurfaceViewPreview) : SurfaceHolder.Callback {
    @JvmField var request: SurfaceRequest? = null
    @JvmField var listener: SurfaceListener? = null
    @JvmField var targetSize: Size? = null
    @JvmField var invalidated = false
    @JvmField var surfaceProvided = false
    private var currentSize: Size? = null

    /** A request that got no surface is told that none will come. */
    fun closePrevious() {
        if (!surfaceProvided) request?.willNotProvideSurface()
        request = null
    }

    fun tryToComplete(): Boolean {
        val request = request ?: return false
        val surface = owner.surfaceView.holder.surface
        if (surfaceProvided || surface == null || !surface.isValid || currentSize != targetSize) return false
        val listener = listener
        request.provideSurface(surface, ContextCompat.getMainExecutor(owner.surfaceView.context)) { listener?.onSurfaceNotInUse() }
        surfaceProvided = true
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        currentSize = Size(width, height)
        tryToComplete()
    }

    /**
     * Unlike this stub, camera-view also closes a provided surface and resets the provided flag
     * and target size.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        currentSize = null
        closePrevious()
    }
}
