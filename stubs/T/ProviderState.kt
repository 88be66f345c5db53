// Stand-in for camera-lifecycle's ProcessCameraProvider app instance state (private there), as the PIN
// scanner's compiled code reaches it: the lock under which CameraX is started once, and its future.
package T

import com.google.common.util.concurrent.ListenableFuture

class d_2 {
    @JvmField val a = Any()
    @JvmField var b: ListenableFuture<*>? = null

    companion object {
        @JvmField val g = d_2()
    }
}
