// Stand-ins for Compose foundation's ScrollingLogic (package-private there), which LambdaDispatcher
// kind 11 scrolls through, and for the frame state whose pending delta kind 12 hands on (its
// library is not known).
package gestures

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.ui.geometry.Offset

class Modifier(val orientation: Orientation, val reverseDirection: Boolean) {
    /** Scrolls the scope along the orientation and returns what it consumed. */
    fun performScroll(scope: ScrollScope, delta: Offset, source: Int): Offset {
        // reverseDirection is ignored here; Compose's ScrollingLogic honors it.
        return if (orientation == Orientation.Horizontal) {
            Offset(scope.scrollBy(delta.x), 0f)
        } else {
            Offset(0f, scope.scrollBy(delta.y))
        }
    }
}

class FrameState {
    var pendingDelta: Float = 0f
}
