// Stand-in for the DisposableEffect result of material3's ModalBottomSheet window (private there):
// app.text.font.DispatchLambda kind 4 adds the window view, and disposing removes it again.
package platform

import androidx.compose.runtime.DisposableEffectResult
import app.painter.ComposeView

class ViewAttachment(private val kind: Int, private val target: Any) : DisposableEffectResult {
    override fun dispose() {
        val view = target as ComposeView
        view.windowManager.removeViewImmediate(view)
    }
}
