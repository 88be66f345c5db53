// Stand-in for camera-camera2's CaptureSession (package-private there; a camera is a device that
// can't be had here): the lock, opener and state that app.billing.BillingSessionHolder's failed-open
// callback works on, and the ordinal and name of a state.
package capture

/** The states of a capture session, in their order. */
enum class SessionState { UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED }

/** Opens the session's camera device; stop() gives up an open in progress. */
class SessionOpener {
    var stopped = false

    fun stop() {
        stopped = true
    }
}

class CaptureSessionState(val opener: SessionOpener, var state: SessionState) {
    val lock = Any()

    fun finishClose() {
        state = SessionState.RELEASED
    }
}

object SessionStates {
    fun ordinalOf(state: SessionState) = state.ordinal

    fun nameOf(state: SessionState) = state.name
}
