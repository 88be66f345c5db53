// Stand-ins for the holders LambdaDispatcher kind 18 and app.text.font.DispatchLambda work on (their
// libraries are not known): a source loaded once per holder, a holder of a density, and the window
// view of a bottom sheet (material3's ModalBottomSheetWindow is private).
package app.painter

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

data class ImageSource(val value: Any?)

class LayoutHolder(val load: suspend (ImageSource) -> Unit) {
    val targets: MutableCollection<ImageSource> = ArrayList()
}

/** Marks the source as taken, then loads it. */
class TargetLaunchBlock(
    private val holder: LayoutHolder,
    private val source: ImageSource,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        holder.targets.add(source)
        holder.load(source)
    }
}

class ComposeState(var density: Density)

class ComposeView(context: Context) : View(context) {
    val windowManager: WindowManager = context.getSystemService(WindowManager::class.java)
    /**
     * These are defaults, while material3's sheet window sets its own type, size and flags.
     */
    val windowParams = WindowManager.LayoutParams()
}
