// Stand-in for camera-lifecycle's ProcessCameraProvider state (its lock is private there): the lock
// under which the copied CameraX code starts CameraX once.
package provider

class CameraProviderImpl {
    @JvmField val lock = Any()
}
