// Stand-ins for camera-core's DualSurfaceProcessor and ProcessCameraProvider's init callback, whose
// state camera-core keeps private: only the members the copied CameraX code (camera.pipeline) calls.
package dualeffects

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.util.Consumer
import effects.SurfaceProcessor

/** A surface processor with a primary and a secondary input texture. */
class DualSurfaceProcessor : SurfaceProcessor() {
    @JvmField var primaryTexture: SurfaceTexture? = null
    @JvmField var secondaryTexture: SurfaceTexture? = null
}

/** Releases one input of a dual processor once the request no longer uses it. */
class DualInputSurfaceReleaser(
    private val processor: DualSurfaceProcessor, private val surfaceTexture: SurfaceTexture,
    private val surface: Surface
) : Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        surfaceTexture.release()
        surface.release()
        processor.inputSurfaceCount--
    }
}

/** Completes the provider's init with [cameraX] once CameraX is initialized, or with its failure. */
class InitCompletionCallback(
    private val kind: Int, private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val cameraX: Any?, private val retried: Boolean
) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) { completer.set(cameraX) }

    override fun onFailure(t: Throwable) { completer.setException(t) }
}
