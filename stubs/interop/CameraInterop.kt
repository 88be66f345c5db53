// Stand-ins for camera-core's LiveDataObservable and camera-camera2's capture-result listener, whose
// fields are private there: only the members the copied CameraX code (camera.pipeline) calls.
package interop

import androidx.lifecycle.MutableLiveData

/** An observable backed by LiveData. */
class LiveDataOwner {
    @JvmField val liveData = MutableLiveData<Any?>()
}

/** The capture-result filters still waiting for their result. */
class CaptureResultListener {
    @JvmField val filters = HashSet<camera2.CaptureResultFilter>()
}
