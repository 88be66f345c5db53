// Stand-in for Material's SideSheetBehavior.StateSettlingTracker (private there), under the shrunk
// name that app.cast2.DispatchRunnable (kind 9, its settling runnable) reads: the behavior, the
// target state and whether the runnable is posted.
package a5

import android.view.View
import app.cast2.DispatchRunnable
import com.google.android.material.sidesheet.SideSheetBehavior

class d_2(@JvmField val e: SideSheetBehavior<*>, private val view: View) {
    @JvmField var b = false
    @JvmField var c = 0

    /** Settles towards [state] on the next animation frames, posting the runnable once. */
    fun c(state: Int) {
        c = state
        if (!b) {
            view.postOnAnimation(DispatchRunnable(9, this))
            b = true
        }
    }
}
