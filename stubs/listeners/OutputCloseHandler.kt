// Stand-in for the close-request lambda of camera-core's surface processors (private there): an
// output asked to close is closed and unregistered from its processor's renderer.
package listeners

import androidx.camera.core.SurfaceOutput
import androidx.core.util.Consumer
import effects.SurfaceProcessor

class OutputCloseHandler(
    private val processor: SurfaceProcessor, private val output: SurfaceOutput, private val kind: Int
) : Consumer<SurfaceOutput.Event> {
    override fun accept(event: SurfaceOutput.Event) {
        output.close()
        processor.outputSurfaces.remove(output)?.let { processor.glRenderer.unregisterOutputSurface(it) }
    }
}
