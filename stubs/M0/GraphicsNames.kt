// Stand-in for accompanist-permissions' private lambdas that the PIN scanner's compiled Compose code
// uses, under their shrunk name j_2: kind 21 is the permission result (the state reads its status
// again, then the caller hears it), kind 20 the effect that hands the permission launcher to the
// state while it is composed.
package M0

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.DisposableEffectScope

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
