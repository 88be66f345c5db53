// Stand-in for CoordinatorLayout's window-insets state (its last insets and status-bar flag are
// private in coordinatorlayout): a CoordinatorLayout that keeps them for app.core.TaggedDelegate's
// copied insets listener, and paints its status-bar background under the top inset.
package app.coordinator

import android.content.Context
import android.graphics.Canvas
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsCompat

class InsetsCoordinatorLayout(context: Context) : CoordinatorLayout(context) {
    @JvmField var lastInsets: WindowInsetsCompat? = null
    @JvmField var drawStatusBarBackground = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val background = statusBarBackground ?: return
        val top = lastInsets?.systemWindowInsetTop ?: 0
        if (drawStatusBarBackground && top > 0) {
            background.setBounds(0, 0, width, top)
            background.draw(canvas)
        }
    }
}
