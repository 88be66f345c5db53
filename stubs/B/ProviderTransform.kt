// Stand-in for camera-lifecycle's private lambda (kind 12) that turns the started CameraX into the app's
// camera provider: here the camera provider stand-in (app.provider.CameraXInstance).
package B

import app.provider.CameraXInstance

class j_2(private val kind: Int, private val holder: C2.b_2) : (Any?) -> Any? {
    override fun invoke(cameraX: Any?): Any? = CameraXInstance.getInstance().get()
}
