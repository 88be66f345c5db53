package app.text.font

import dispatch.MethodHolder
import jobs.ChannelSender
import jobs.CoroutineLauncher
import platform.FrameCallback
import platform.ViewAttachment
import derivedstate.ChoreographerHolder
import derivedstate.DisposableScope
import runtime.RecomposerHolder
import derivedstate.RecomposerState
import runtime.ValueRecorder
import m7.Cancellable
import app.painter.ComposeAction
import app.painter.ComposeState
import app.painter.ComposeView
import app.painter.LayoutHolder
import app.density.Density
import unit.DensityOffset
import app.applist.MathUtils
import kotlin.jvm.internal.Lambda

/**
 * Each kind expects its own target and arg types, and a mismatched pair fails with
 * ClassCastException at the cast.
 */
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
        // Resolves the family-less copy through the target's loader and returns only its
        // resultTypeface.
        target.load(copy).resultTypeface
      }

      1 -> {
        arg as Throwable?
        target as Cancellable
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
        target as LayoutHolder
        // arg is unused here; the packed value always has 0 as its first part and the target's
        // density value, after toInt(), as its second.
        DensityOffset(MathUtils.packInts(0, target.density.value.toInt()))
      }

      4 -> {
        arg as DisposableScope

        target as ComposeView
        val viewGroupParams = target.windowParams
        // The view is added to the window manager before the attachment object is built and
        // returned.
        target.windowManager.addView(target, viewGroupParams)
        ViewAttachment(4, target)
      }

      5 -> {
        target as ComposeAction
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
        arg as Throwable?
        val finishedExceptionally = CoroutineLauncher.cancellation(
              "Recomposer effect job completed",
              arg,
            )
        target as RecomposerHolder
        // channel, job, failure and state are only read or written while holding target.lock.
        synchronized(target.lock) {

          val channel = target.channel
          // With a channel, the state moves to ShuttingDown, the channel is cancelled, job is
          // cleared, then a message is sent; without one, the failure is stored and the state
          // becomes ShutDown.
          if (channel != null) {
            target.state.updateState(null, RecomposerState.ShuttingDown)
            channel.cancel(finishedExceptionally)

            target.job = null
            (channel as ChannelSender).send(MethodHolder(target, arg, 0x19))

          } else {
            target.failure = finishedExceptionally
            target.state.updateState(null, RecomposerState.ShutDown)

          }
        }
        Unit
      }

      9 -> {
        target as ValueRecorder
        target.record(arg)
        Unit
      }

      else -> {
        val density = arg as Density
        target as androidx.compose.ui.node.a_2
        target.T(density)
        Unit
      }
    }

  }

}
