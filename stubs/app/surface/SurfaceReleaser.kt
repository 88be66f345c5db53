// Stand-in for a copied CameraX lambda (app.core.ConvertingCallback's surface provider): once the
// camera is done with the surface, the surface and its texture are released.
package app.surface

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer

class SurfaceReleaser(private val surface: Surface, private val texture: SurfaceTexture, private val kind: Int) :
    Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        surface.release()
        texture.release()
    }
}
