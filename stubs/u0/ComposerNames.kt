// Compose runtime's composer, state and effect calls under the shrunk names that the PIN scanner's
// compiled Compose code (app.applist.PinScannerScreenKt) uses; each hands on to the served runtime,
// except z_2, a stand-in for the runtime's private DisposableEffectImpl.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package u0

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.node.ComposeUiNode

typealias m = Composer

typealias P_2 = MutableState<Any?>

/** Runs a composable in the compiled form, on [composer], as a call whose arguments may have changed. */
@Suppress("UNCHECKED_CAST")
fun <T> call(composer: Composer, content: @Composable () -> T): T =
    (content as (Composer, Int) -> T)(composer, 0)

object j_2 {
    @JvmField val a: Any? = Composer.Empty
}

object L_2 {
    @JvmField val x: SnapshotMutationPolicy<Any?> = structuralEqualityPolicy()
}

object n_2 {
    fun E(value: Any?, policy: SnapshotMutationPolicy<Any?>): MutableState<Any?> = mutableStateOf(value, policy)

    fun H(value: Any?, composer: Composer): Any = call(composer) { rememberUpdatedState(value) }

    @Suppress("UNCHECKED_CAST")
    fun d(key1: Any?, key2: Any?, effect: (Any?) -> Any?, composer: Composer) =
        call(composer) { DisposableEffect(key1, key2, effect as DisposableEffectScope.() -> DisposableEffectResult) }

    @Suppress("UNCHECKED_CAST")
    fun L(setter: Any, value: Any?, composer: Composer) =
        Updater<ComposeUiNode>(composer).set(value, setter as ComposeUiNode.(Any?) -> Unit)
}

fun o0_2(composer: Composer) = SkippableUpdater<ComposeUiNode>(composer)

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
