// Stand-ins for two targets of copied library runnables (app.cast2.DispatchRunnable), R8-moved into
// this package: E_2 (kind 19, library not known) runs the action it holds; i0_2 (kind 22) is
// camera-camera2's ScheduledReopen (private there), cancelled or not, with its state callback.
package androidx.lifecycle

class E_2(private val action: Runnable) {
    fun d() = action.run()
}

class i0_2(@JvmField val u: Any?) {
    @JvmField var k = false
}
