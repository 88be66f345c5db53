// Compose graphics' colour and brush under the shrunk names of the PIN scanner's compiled Compose
// code, and j_2, a stand-in for accompanist-permissions' private lambdas that it uses: kind 21 is the
// permission result (the state reads its status again, then the caller hears it), kind 20 the effect
// that hands the permission launcher to the state while it is composed.
package M0

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

object o_2 {
    val d = Color.White
}

typealias D_2 = SolidColor

class j_2(private val first: Any?, private val second: Any?, private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val state = first as s3.a_2
        if (kind == 21) {
            state.refreshPermissionStatus()
            return (second as (Boolean) -> Unit)(value as Boolean)
        }
        state.launcher = second as ActivityResultLauncher<String>
        return (value as DisposableEffectScope).onDispose { state.launcher = null }
    }
}
