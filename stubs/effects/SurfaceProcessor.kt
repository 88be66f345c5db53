// Stand-ins for camera-core's DefaultSurfaceProcessor and its OpenGL renderer: camera-core keeps
// their GL thread, executor and renderer state private, and the GPU is a device that can't be had
// here (textures are numbered, not drawn). Only the members the copied CameraX code calls.
package effects

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.core.util.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** The renderer: its GL thread, input textures, shader input format and output surfaces. */
class GlRenderer(@JvmField val glThread: Thread) {
    /**
     * Always true here; the real renderer sets it only after its GL setup.
     */
    @JvmField val initialized = AtomicBoolean(true)
    @JvmField val textureName = 1
    @JvmField val primaryTextureName = 1
    @JvmField val secondaryTextureName = 2
    @JvmField var inputFormat: Any? = null
    @JvmField var programTexture = 0
    @JvmField val outputSurfaces = ArrayList<Surface>()

    fun registerOutputSurface(surface: Surface) { outputSurfaces.add(surface) }

    fun unregisterOutputSurface(surface: Surface) { outputSurfaces.remove(surface) }

    /** Rebuilds the shader program for the current input format on [textureName]. */
    fun updateProgram(textureName: Int) { programTexture = textureName }
}

/** A surface processor: input surfaces from requests, output surfaces drawn on its GL thread. */
open class SurfaceProcessor : SurfaceTexture.OnFrameAvailableListener {
    private val thread = HandlerThread("GL Thread").apply { start() }
    @JvmField val glHandler = Handler(thread.looper)
    @JvmField val glExecutor: Executor = CameraXExecutors.newHandlerExecutor(glHandler)
    @JvmField val glRenderer = GlRenderer(thread)
    @JvmField val outputSurfaces = LinkedHashMap<SurfaceOutput, Surface>()
    @JvmField var inputSurfaceCount = 0
    @JvmField var frames = 0

    /**
     * Only counts here; the real processor updates the texture and draws every output.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) { frames++ }

    fun release() { thread.quitSafely() }
}

/** Releases an input surface and its texture once the request no longer uses them. */
class InputSurfaceReleaser(
    private val processor: SurfaceProcessor, private val request: SurfaceRequest?,
    private val surfaceTexture: SurfaceTexture, private val surface: Surface
) : Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        surfaceTexture.setOnFrameAvailableListener(null)
        surfaceTexture.release()
        surface.release()
        processor.inputSurfaceCount--
    }
}
