// Stand-ins for camera-camera2's Camera2CameraImpl, its state callback, its internal-state names and
// switch map, a capture batch and a synchronized capture session (package-private there; a camera is
// a device that can't be had here), under the shrunk names that app.cast2.DispatchRunnable (kinds 20,
// 22, 23 and the default) reads. A state is its index in o_2's names plus one.
package x

import android.util.Log

class q_2(@JvmField val cameraId: String) {
    @JvmField var B0 = false
    @JvmField var A0 = false
    @JvmField var O0 = 3
    @JvmField val t0 = LinkedHashMap<Any, Any?>()
    @JvmField var Y = 0
    @JvmField val S_3 = p_2(this)

    fun t(message: String, e: Throwable?) {
        Log.d("Camera2CameraImpl", "{Camera@$cameraId} $message", e)
    }

    /** Closing is over: a releasing camera is released, a closing one back to initialized. */
    fun u() {
        O0 = if (O0 == 2) 1 else 3
    }

    /** Opens the camera device (opening). */
    fun J(fromScheduledReopen: Boolean) {
        // Only sets the opening state; no camera device is opened here.
        O0 = 8
    }

    /** Opens the camera device even while another client holds it (opening). */
    fun I(fromScheduledReopen: Boolean) {
        O0 = 8
    }

    companion object {
        @JvmStatic
        fun v(error: Int): String = when (error) {
            0 -> "ERROR_NONE"
            1 -> "ERROR_CAMERA_IN_USE"
            2 -> "ERROR_MAX_CAMERAS_IN_USE"
            3 -> "ERROR_CAMERA_DISABLED"
            4 -> "ERROR_CAMERA_DEVICE"
            5 -> "ERROR_CAMERA_SERVICE"
            else -> "UNKNOWN ERROR"
        }
    }
}

/** The camera's state callback: whether a reopen resumes actively, and the reopen it schedules. */
class p_2(@JvmField val f: q_2) {
    @JvmField var activeResume = false

    fun c(): Boolean = activeResume

    fun b() {
        // Sets reopening at once; nothing is scheduled and no reopen follows.
        f.O0 = 7
    }
}

object o_2 {
    private val names = listOf(
        "RELEASED", "RELEASING", "INITIALIZED", "PENDING_OPEN", "CLOSING",
        "REOPENING_QUIRK", "REOPENING", "OPENING", "OPENED", "CONFIGURED"
    )

    @JvmStatic
    fun m(state: Int): String = names[state - 1]

    /** The case of the copied switch a state takes: closing 1, releasing 4, reopening 6. */
    @JvmStatic
    fun l(state: Int): Int = mapOf(5 to 1, 2 to 4, 7 to 6)[state] ?: 0
}

/** A batch of items handed over together under its lock. */
class H_2(private val consumer: (List<Any?>) -> Unit) {
    @JvmField val a = Any()
    @JvmField val b = ArrayList<Any?>()

    fun i(items: List<Any?>) = consumer(items)
}

/** A capture session; c() tells it that it is closed. */
class V_2 {
    @JvmField var closed = false

    fun c(session: V_2) {
        session.closed = true
    }
}
