// Stand-ins for the private classes of Compose ui, foundation-layout and accompanist-permissions that
// ui.graphics.LambdaDispatcher works on: the undo handles its DisposableEffect kinds return,
// AndroidUiDispatcher's frame-callback list, and WrappedComposition with its content callback.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package observers

import android.content.ComponentCallbacks
import android.content.Context
import android.view.Choreographer.FrameCallback
import android.view.View
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composition
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.internal.ComposableLambda
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MutablePermissionState
import insets.ViewAttachmentHolder
import listeners.ListenerOwner

/** Undoes what LambdaDispatcher set up: kind 0 component callbacks, 1 insets listeners, 2 a listener, 3 an observer. */
class ViewAttachment(private val target: Any?, private val value: Any?, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> (target as Context).applicationContext.unregisterComponentCallbacks(value as ComponentCallbacks)
            1 -> {
                val holder = target as ViewAttachmentHolder
                val view = value as View
                if (--holder.attachCount == 0) {
                    ViewCompat.setOnApplyWindowInsetsListener(view, null)
                    ViewCompat.setWindowInsetsAnimationCallback(view, null)
                    view.removeOnAttachStateChangeListener(holder.insetsListener)
                }
            }
            2 -> (target as ListenerOwner).listeners.remove(value)
            else -> (target as Lifecycle).removeObserver(value as LifecycleObserver)
        }
    }
}

/** Drops the permission launcher when the effect leaves the composition. */
@OptIn(ExperimentalPermissionsApi::class)
class DisposeListener(private val kind: Int, private val holder: MutablePermissionState) : DisposableEffectResult {
    override fun dispose() {
        holder.launcher = null
    }
}

/** The frame callbacks still to run, guarded by [lock]. */
class ViewOwnerRegistry(val lock: Any = Any(), val frameCallbacks: MutableCollection<FrameCallback> = ArrayList())

/** A composition that follows a lifecycle: its content is kept, and it is disposed with the lifecycle. */
class ComposeHolder(val composition: Composition) : LifecycleEventObserver {
    var disposed = false
    var content: ComposableLambda? = null
    var lifecycle: Lifecycle? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Only ON_DESTROY is handled here. Compose's WrappedComposition also sets its kept content
        // again on ON_CREATE, and removes itself as an observer when it is disposed.
        if (event == Lifecycle.Event.ON_DESTROY && !disposed) {
            disposed = true
            composition.dispose()
        }
    }
}

/** The composable body a ComposeHolder sets: it runs the holder's content. */
class ComposeHolderCallback(
    private val holder: ComposeHolder,
    private val content: ComposableLambda,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        content.invoke(composer, changed)
    }
}
