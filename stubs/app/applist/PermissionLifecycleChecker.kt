// Stand-in for accompanist-permissions' PermissionLifecycleCheckerEffect (internal there), in the
// shrunk name of the PIN scanner's compiled code: each time the screen resumes (or at the given
// lifecycle event), the permission state reads its status again.
package app.applist

import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import u0.call

object t6_2 {
    @Suppress("UNUSED_PARAMETER")
    fun a(state: s3.a_2, event: Lifecycle.Event?, composer: Composer, changed: Int) = call(composer) {
        val owner = LocalLifecycleOwner.current
        DisposableEffect(owner, state) {
            // Refreshes even when already granted, unlike accompanist, which skips a granted
            // state.
            val observer = LifecycleEventObserver { _, happened ->
                if (happened == (event ?: Lifecycle.Event.ON_RESUME)) state.refreshPermissionStatus()
            }
            owner.lifecycle.addObserver(observer)
            onDispose { owner.lifecycle.removeObserver(observer) }
        }
    }
}
