// Stand-in for camera-camera2's Camera2CameraImpl (package-private there): a camera is a device that
// can't be had here. The members the copied use-case reset (app.camera.CameraTask) calls.
package app.device

import android.util.Log
import androidx.camera.core.impl.UseCaseAttachState

class CameraInternal(@JvmField val cameraId: String) {
    @JvmField val useCases = UseCaseAttachState(cameraId)
    /** The camera's state, as CameraX's internal state ordinal plus one; 9 is open. */
    @JvmField var state = 1
    @JvmField var sessionResets = 0
    @JvmField var reopens = 0

    fun log(message: String, t: Throwable?) {
        Log.d("Camera2CameraImpl", "{Camera@$cameraId} $message", t)
    }

    fun resetSession() { sessionResets++ }

    fun updateAttached() {}

    fun updateRepeating() {}

    fun reopen() { reopens++ }
}
