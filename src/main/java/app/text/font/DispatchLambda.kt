/*
 * A single one-argument function class whose kind picks one of eleven actions on target. The
 * actions are: resolving a typeface without its family, cancelling a job, running a callback,
 * building an offset from a state, adding a view to its window, setting density on a state or UI
 * node, removing a frame callback, shutting down a recomposer, and recording a state read. Both
 * target and arg are cast per branch, so a type that does not fit kind throws ClassCastException,
 * even where arg is then unused.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.text.font

import ui.graphics.LambdaDispatcher
import kotlinx.coroutines.CancellationException
import android.view.Choreographer.FrameCallback
import platform.ViewAttachment
import derivedstate.ChoreographerHolder
import androidx.compose.runtime.DisposableEffectScope
import runtime.RecomposerHolder
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.ControlledComposition
import kotlinx.coroutines.Job
import androidx.compose.runtime.State
import app.painter.ComposeState
import app.painter.ComposeView
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.util.packInts
import kotlin.jvm.internal.Lambda

class DispatchLambda(val kind: Int, val target: Any?) :
  Lambda<Any?>(1), (Any?) -> Any? {

  override fun invoke(arg: Any?): Any? {
    return when (kind) {
      0 -> {
        val request = arg as TypefaceRequest
        val fontWeight = request.fontWeight
        val fontStyle = request.fontStyle
        val fontSynthesis = request.fontSynthesis
        val resourceLoaderCacheKey = request.resourceLoaderCacheKey

        target as TypefaceRequestHolder
        // Same request without a font family.
        val copy = TypefaceRequest(
              fontFamily = null,
              fontWeight = fontWeight,
              fontStyle = fontStyle,
              fontSynthesis = fontSynthesis,
              resourceLoaderCacheKey = resourceLoaderCacheKey,
            )
        // Returns the value the holder resolves for the family-less request.
        target.load(copy).value
      }

      1 -> {
        arg as Throwable?
        target as Job
        target.cancel()
        Unit
      }

      2 -> {
        arg as Throwable?
        target as () -> Unit
        target()
        Unit
      }

      3 -> {
        val density = arg as Density
        target as State<*>
        // arg is unused here; the packed value always has 0 as its first part and the target's
        // state value, after toInt(), as its second.
        IntOffset(packInts(0, (target.value as Number).toInt()))
      }

      4 -> {
        arg as DisposableEffectScope

        target as ComposeView
        // Adds the view to its own window manager with its stored params, then returns a
        // ViewAttachment of kind 4 on the same view as the effect result.
        val viewGroupParams = target.windowParams
        target.windowManager.addView(target, viewGroupParams)
        ViewAttachment(4, target)
      }

      5 -> {
        target as () -> Unit
        target.invoke()
        Unit
      }

      6 -> {
        val density = arg as Density
        target as ComposeState
        target.density = density
        Unit
      }

      7 -> {
        arg as Throwable?
        target as FrameCallback
        ChoreographerHolder.choreographer.removeFrameCallback(target)
        Unit
      }

      8 -> {
        // The effect job's end cause is wrapped in a CancellationException.
        arg as Throwable?
        val finishedExceptionally = CancellationException(
              "Recomposer effect job completed",
              arg,
            )
        target as RecomposerHolder
        synchronized(target.lock) {

          val channel = target.channel
          // With a live channel, the state moves to ShuttingDown, the channel is cancelled and the
          // last step is left to its completion handler. With no channel, the failure is stored
          // and the state goes straight to ShutDown.
          if (channel != null) {
            target.state.value = Recomposer.State.ShuttingDown
            channel.cancel(finishedExceptionally)

            target.job = null
            channel.invokeOnCompletion { LambdaDispatcher(target, arg, 25).invoke(it) }

          } else {
            target.failure = finishedExceptionally
            target.state.value = Recomposer.State.ShutDown

          }
        }
        Unit
      }

      9 -> {
        target as ControlledComposition
        // A null arg throws NullPointerException here.
        target.recordReadOf(arg!!)
        Unit
      }

      else -> {
        // Any kind above 9, or a negative one, sets the UI node's density.
        val density = arg as Density
        target as ComposeUiNode
        (target as ComposeUiNode).density = density
        Unit
      }
    }

  }

}
