// Compose runtime's effect calls under the shrunk names that the PIN scanner's compiled Compose code
// (app.applist.PinScannerScreenKt) uses; each hands on to the served runtime, except z_2, a stand-in
// for the runtime's private DisposableEffectImpl.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package u0

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.rememberUpdatedState

/** Runs a composable in the compiled form, on [composer], as a call whose arguments may have changed. */
@Suppress("UNCHECKED_CAST")
fun <T> call(composer: Composer, content: @Composable () -> T): T =
    (content as (Composer, Int) -> T)(composer, 0)

object n_2 {
    fun H(value: Any?, composer: Composer): Any = call(composer) { rememberUpdatedState(value) }

    @Suppress("UNCHECKED_CAST")
    fun d(key1: Any?, key2: Any?, effect: (Any?) -> Any?, composer: Composer) =
        call(composer) { DisposableEffect(key1, key2, effect as DisposableEffectScope.() -> DisposableEffectResult) }
}

/** A remembered effect: runs when remembered, undone when forgotten. */
class z_2(private val effect: (Any?) -> Any?) : RememberObserver {
    private var onDispose: DisposableEffectResult? = null

    override fun onRemembered() {
        onDispose = effect(DisposableEffectScope()) as DisposableEffectResult
    }

    override fun onForgotten() {
        onDispose?.dispose()
        onDispose = null
    }

    override fun onAbandoned() {}
}
