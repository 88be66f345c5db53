// Stand-in for Compose material-ripple's RippleAnimation: RippleNode reads its geometry and progress
// directly, and the library keeps those members private.
package app.effects

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class RippleAnimation(var origin: Offset?, val radius: Dp, val bounded: Boolean) {
    var startRadius: Float? = null
    var targetRadius: Float? = null
    var targetCenter: Offset? = null
    val alpha = Animatable(0f)
    val radiusProgress = Animatable(0f)
    val centerProgress = Animatable(0f)
    val fadedIn = mutableStateOf(false)
    val finishRequested = mutableStateOf(false)
    val finishSignal = CompletableDeferred<Unit>()

    /** Fades in while growing towards the center, waits for the finish signal, then fades out. */
    suspend fun animate() {
        coroutineScope {
            // Durations here differ from the library, which fades in over 75 ms and grows over 225
            // ms.
            launch { alpha.animateTo(1f, tween(100)) }
            launch { radiusProgress.animateTo(1f, tween(250)) }
            launch { centerProgress.animateTo(1f, tween(250)) }
        }
        fadedIn.value = true
        finishSignal.await()
        alpha.animateTo(0f, tween(150))
    }
}
