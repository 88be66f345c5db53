// Stand-ins for camera-core internals whose members are private there: DeferrableSurface's debug
// counts and lock, LiveDataObservable's observer adapter and result, UseCaseAttachState's entry,
// and a session-state observer. Only the members the copied CameraX code (camera.pipeline) calls.
package coreimpl

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** A CameraX deferrable surface with the debug counts of surfaces in use and made. */
abstract class DeferrableSurface : androidx.camera.core.impl.DeferrableSurface() {
    @JvmField val lock = Any()

    /**
     * CameraX counts only with debug logging on; this stub always counts.
     */
    init {
        totalCount.incrementAndGet()
        activeCount.incrementAndGet()
    }

    fun logCounts(message: String, active: Int, total: Int) {
        Log.d("DeferrableSurface", "$message[total_surfaces=$total, used_surfaces=$active]($this)")
    }

    companion object {
        @JvmField val activeCount = AtomicInteger(0)
        @JvmField val totalCount = AtomicInteger(0)
    }
}

/** Receives the values of an observable. */
fun interface ValueObserver {
    fun onNewValue(value: Any?)
}

/** Hands LiveData values to [observer] while [active]. */
class ObserverWrapper(@JvmField val observer: ValueObserver) : androidx.lifecycle.Observer<Any?> {
    @JvmField val active = AtomicBoolean(true)

    override fun onChanged(value: Any?) {
        // No onError path here, unlike CameraX.
        if (active.get()) observer.onNewValue((value as TipBinding).value)
    }
}

/** One value of an observable. */
class TipBinding(@JvmField val value: Any?)

/** Whether a use case is attached to its camera and active on it. */
class UseCaseAttachInfo {
    @JvmField var attached = false
    @JvmField var active = false
}

/** A capture session's state. */
class SessionState(@JvmField val name: String) {
    override fun toString() = name
}

/** Told when a capture session changes state. */
fun interface SessionObserver {
    fun onSessionStateChanged(state: SessionState?)
}
