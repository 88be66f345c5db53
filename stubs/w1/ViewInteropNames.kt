// Compose ui's AndroidView under the shrunk name of the PIN scanner's compiled Compose code.
package w1

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import u0.call

object j_2 {
    /**
     * update is never run, unlike AndroidView's update.
     */
    fun b(factory: (Any?) -> Any?, modifier: Modifier, update: Any?, composer: Composer, changed: Int) =
        call(composer) { AndroidView({ context: Context -> factory(context) as View }, modifier) }
}
