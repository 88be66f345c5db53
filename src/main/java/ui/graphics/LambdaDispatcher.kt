package ui.graphics

import activityresult.Launcher
import android.content.Context
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import app.cast.RouteComparator
import app.painter.IconDefaults
import app.painter.ImageSource
import app.painter.LayoutHolder
import app.painter.TargetLaunchBlock
import app.text.font.LoadedTypeface
import app.text.font.NamedFontFamily
import app.text.font.SystemDefaultFamily
import app.text.font.TypefaceRequest
import app.viewmodel.TypefaceLoaderCache
import app.viewmodel.ValueCallback
import cache.LruCacheMap
import channels.ChannelHolder
import channels.ClosedMarker
import compat.ViewCompatCompat
import compat.ViewCompatInsets
import completion.Handler
import composable.ComposableLambda
import coroutines.CoroutineHolder
import coroutines.CoroutineLauncher
import coroutines.FailedState
import coroutines.IncompleteMarker
import coroutines.JobHolder
import derivedstate.Awaiter
import derivedstate.AwaiterHolder
import derivedstate.RecomposerPhase
import derivedstate.RecomposerState
import derivedstate.RecordHolder
import derivedstate.StateHolder
import dispatchers.ViewHolderRef
import drawing.DrawTarget
import drawscope.ColorPalette
import drawscope.DrawScope
import drawscope.GradientConfig
import geometry.Offset
import gestures.FrameState
import gestures.Modifier
import gestures.ScrollTarget
import gestures.Snapshot
import gestures.SpanValue
import handlers.ExceptionHandler
import icons.Icon
import insets.ViewAttachmentHolder
import interop.PointerState
import layout.NodeContent
import layout.NodeScope
import listeners.ListenerOwner
import modifiers.ModifierChain
import observers.ChoreographerHolder
import observers.ComponentCallbacksImpl
import observers.ComposeHolder
import observers.ComposeHolderCallback
import observers.DisposeListener
import observers.FrameCallback
import observers.LifecycleOwnerHolder
import observers.ViewAttachment
import observers.ViewOwnerRegistry
import permissions.PermissionState
import pointer.PointerEvent
import pointer.PointerHandler
import pointer.Registry
import scopes.CoroutineScopeLike
import sharing.FlowHolder
import snapshots.ReadSet
import support.MeasureUtil
import support.ThrowableSupport
import sync.SyncLock
import tasks.ContinuationHolder
import tasks.ResumeRunnable
import units.SeverityValue
import velocity.ChangeHandler
import velocity.ChangeHolder
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Shared one-argument callback; [kind] selects which body runs.
class LambdaDispatcher(
    val target: Any?, val argument: Any?, val kind: Int
) : Lambda<Any?>(1), ValueCallback {

    /**
     * The casts of target, argument and p1 depend on kind, so a kind paired with the wrong objects
     * throws ClassCastException. A branch without its own return yields Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 0 and 1 draw the same content at offset (0, 0) and differ only in which owner
            // supplies the layer block.
            0 -> {
                val scope = p1 as NodeScope
                val layerBlock = (argument as LayerNode).layerBlock
                NodeScope.draw(scope, target as NodeContent, 0, 0, layerBlock, 4)
            }

            1 -> {
                val scope = p1 as NodeScope
                val layerBlock = (argument as ImageLoadTask).layerBlock
                NodeScope.draw(scope, target as NodeContent, 0, 0, layerBlock, 4)
            }

            2 -> {
                val event = p1 as MotionEvent
                val actionMasked = event.actionMasked
                val handler = argument as PointerHandler
                // Only the down event (actionMasked 0) sets dispatchState: 2 when the handler
                // returned true, 3 otherwise. For later events of the gesture the handler's result
                // is discarded.
                if (actionMasked == 0) {
                    val dispatchState = if (handler.onTouchEvent.invoke(event) as Boolean) 2 else 3
                    (target as PointerState).dispatchState = dispatchState
                } else {
                    handler.onTouchEvent.invoke(event)
                }
            }

            3 -> {
                val context: Context = target as Context
                // The callbacks go on the application context, not the given one. The returned
                // attachment keeps that context and callback together.
                val applicationContext = context.applicationContext
                val callback: ComponentCallbacksImpl = argument as ComponentCallbacksImpl
                applicationContext.registerComponentCallbacks(callback)
                return ViewAttachment(context, callback, 0)
            }

            4 -> {
                val registry: ViewOwnerRegistry = target as ViewOwnerRegistry
                val callback: FrameCallback = argument as FrameCallback
                // The removal runs under registry.lock so it cannot interleave with other code
                // that holds the same lock.
                synchronized(registry.lock) {
                    registry.frameCallbacks.remove(callback)
                }
            }

            5 -> ((target as ChoreographerHolder).choreographer as Choreographer)
                .removeFrameCallback(argument as FrameCallback)

            6 -> {
                val owner: LifecycleOwnerHolder = p1 as LifecycleOwnerHolder
                val composeHolder: ComposeHolder = target as ComposeHolder
                // A disposed holder ignores the owner completely. On the first call the lifecycle
                // is stored and the holder observes it. On later calls the composition content is
                // replaced only once the state is at least CREATED. Below that state, only the
                // stored content changes.
                if (!composeHolder.disposed) {
                    val lifecycle = owner.lifecycleOwner.e()
                    val content: ComposableLambda = argument as ComposableLambda
                    composeHolder.content = content
                    if (composeHolder.lifecycle == null) {
                        composeHolder.lifecycle = lifecycle
                        lifecycle.a(composeHolder)
                    } else if ((lifecycle.i as androidx.lifecycle.v_2)
                            .compareTo(androidx.lifecycle.v_2.CREATED) >= 0
                    ) {
                        composeHolder.composition.setContent(
                            ComposableLambda(
                                -2000640158,
                                ComposeHolderCallback(composeHolder, content, 1),
                                true
                            )
                        )
                    }
                }
            }

            7 -> {
                val drawScope = p1 as DrawTarget
                // The content is drawn first, so the path paints over it.
                drawScope.drawContent()
                DrawScope.drawPathDefault(
                    drawScope, target as Painter, argument as Dispatch,
                    0f, null, 60
                )
            }

            8 -> {
                val throwable = p1 as Throwable?
                (target as Handler).invoke(throwable)
                val holder = argument as ContinuationHolder
                (holder.channel as ChannelHolder).close(throwable, false)
                // Every element still queued is passed to onUndeliveredElement with the same
                // cause. The drain stops at the first empty poll or at the closed marker.
                do {
                    var element: Any? = (holder.channel as ChannelHolder).poll()
                    if (element is ClosedMarker) {
                        element = null
                    }
                    val handled = if (element != null) {
                        ExceptionHandler.onUndeliveredElement.invoke(element, throwable)
                        Unit
                    } else {
                        null
                    }
                } while (handled != null)
                return Unit
            }

            9 -> {
                val registry = target as Registry
                val snapshot = argument as Snapshot
                registry.node.release(snapshot)
            }

            10 -> {
                val change: PointerEvent = p1 as PointerEvent
                ChangeHandler.addChange(target as ChangeHolder, change)
                // An up change is only recorded. Any other change is consumed and its position
                // delta is offered to the channel, and the send result is not checked.
                if (!MeasureUtil.changedToUp(change)) {
                    val delta = MeasureUtil.positionDelta(change, false)
                    change.consume()
                    (argument as ChannelHolder).trySend(SpanValue(delta))
                }
            }

            11 -> {
                val offset = (p1 as Offset).packedValue
                val modifier = target as Modifier
                // With reverseDirection the offset is negated going in and the consumed amount is
                // negated coming out, so the caller sees its own direction. For example, (10, 0)
                // is sent as (-10, 0); if it is fully consumed, the result is (10, 0).
                val adjusted =
                    if (modifier.reverseDirection)
                        Offset.times(offset, -1.0f)
                    else offset
                val consumed = modifier.performScroll(argument as ScrollTarget, adjusted, 2)
                val result =
                    if (modifier.reverseDirection)
                        Offset.times(consumed, -1.0f)
                    else consumed
                return Offset(result)
            }

            12 -> {
                (p1 as Number).toLong()
                val frameState = target as FrameState
                val delta: Float = frameState.pendingDelta
                // The delta is cleared before the callback runs. Each accumulated delta is
                // delivered once, and anything added during the callback waits for the next frame.
                frameState.pendingDelta = 0f
                (argument as ValueCallback).invoke(delta)
            }

            13 -> {
                val holder = target as ViewHolderRef
                val task = argument as ResumeRunnable
                holder.handler.removeCallbacks(task)
            }

            14 -> {
                val holder = target as ViewAttachmentHolder
                val attachCount: Int = holder.attachCount
                val view: View = argument as View
                // Listeners are installed only on the first attach (count 0). Later calls just
                // raise the count that each returned attachment refers to.
                if (attachCount == 0) {
                    val compat = ViewCompatCompat.viewMap
                    val listener = holder.insetsListener
                    ViewCompatInsets.setInsetsListener(view, listener)

                    // A view that is already attached has its insets requested again so the new
                    // listener receives them.
                    if (view.isAttachedToWindow)
                        view.requestApplyInsets()

                    view.addOnAttachStateChangeListener(listener)
                    ViewCompatCompat.setInsetsAnimationCallback(view, listener)
                }
                holder.attachCount++
                return ViewAttachment(holder, view, 1)
            }

            15 -> {
                val holder = target as ListenerOwner
                val listeners = holder.listeners
                val listener: Any? = argument
                listeners.remove(listener)
                return ViewAttachment(holder, listener, 2)
            }

            16 -> {
                val request: TypefaceRequest = argument as TypefaceRequest
                val family = request.fontFamily
                // A null family or SystemDefaultFamily uses the default face. Any NamedFontFamily
                // resolves to "sans-serif" whatever its name, and any other family throws. Both
                // successful results are marked cacheable.
                val useDefault = if (family == null) true else family is SystemDefaultFamily
                val style = request.fontStyle
                val weight = request.fontWeight
                val loaded: LoadedTypeface? = when {
                    useDefault -> LoadedTypeface(RouteComparator.create(null, weight, style), true)
                    family is NamedFontFamily ->
                        LoadedTypeface(RouteComparator.create("sans-serif", weight, style), true)
                    else -> null
                }
                if (loaded == null) {
                    throw IllegalStateException("Could not load font")
                }
                return loaded
            }

            17 -> {
                val typeface: LoadedTypeface = p1 as LoadedTypeface
                val loader = target as TypefaceLoaderCache
                val lock = loader.lock as SyncLock
                val request = argument as TypefaceRequest

                // A cacheable result is stored under its request. A non-cacheable one evicts any
                // older entry for that request instead of leaving it in the cache.
                synchronized(lock) {
                    if (typeface.cacheable) {
                        (loader.cache as LruCacheMap).put(request, typeface)
                    } else {
                        (loader.cache as LruCacheMap).remove(request)
                    }
                }
                return Unit
            }

            18 -> {
                val source = p1 as ImageSource
                val node = target as LayoutHolder

                // A source already present in targets starts no second load.
                if (!node.targets.contains(source)) {
                    val block = TargetLaunchBlock(node, source, null)
                    CoroutineLauncher.launch(argument as CoroutineScopeLike, null, block, 3)
                }
            }

            19 -> {
                val scope = p1 as DrawScope

                val strokePx: Float = scope.toPx(IconDefaults.strokeWidth)

                val colorState = target as StateHolder
                val color: Long = (colorState.value as Color).value

                val iconSize: Float = Icon.size

                val two = 2f

                // The ring is stroked on its centerline, so half the stroke is subtracted to keep
                // the outer edge inside the icon. For example, a 48px icon with a 4px stroke gives
                // radius 24 - 2 = 22, and the outer edge lands at 24.
                val radius: Float = scope.toPx(iconSize / two)

                val halfStroke: Float = strokePx / two

                DrawScope.drawCircleDefault(
                    scope,
                    color,
                    radius - halfStroke,
                    0L,
                    ColorPalette(strokePx, 0f, 0, 30),
                    108
                )

                val amountState = argument as StateHolder

                // The filled disc is drawn only for a positive amount. Its radius is the amount in
                // px minus half the stroke.
                if ((amountState.value as SeverityValue).amount.compareTo(0f) > 0) {
                    DrawScope.drawCircleDefault(
                        scope,
                        (colorState.value as Color).value,
                        scope.toPx((amountState.value as SeverityValue).amount) - halfStroke,
                        0L,
                        GradientConfig.fill,
                        108
                    )
                }
            }

            20 -> {
                val holder = target as PermissionState

                // The launcher may be null. The returned listener holds the holder.
                holder.launcher = argument as Launcher?

                return DisposeListener(5, holder)
            }

            21 -> {
                val granted: Boolean = p1 as Boolean
                val holder = target as PermissionState

                // The status is refreshed before the callback runs, so the callback sees the state
                // after the grant result.
                val status = holder.currentStatus()

                holder.status.value = status
                (argument as ValueCallback).invoke(granted)
            }

            22 -> {
                val lifecycle = target as androidx.lifecycle.E_2
                val observer = argument as androidx.lifecycle.A_2

                lifecycle.a(observer)

                return ViewAttachment(lifecycle, observer, 3)
            }

            23 -> {
                val holder = target as AwaiterHolder
                val lock = holder.lock
                val awaiterRef = argument as Ref.ObjectRef<*>

                synchronized(lock) {
                    val awaiters = holder.awaiters
                    // awaiterRef.element must be set before this runs; otherwise the exception is
                    // thrown and synchronized still releases the lock.
                    val awaiter = awaiterRef.element
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property awaiter has not been initialized"
                        )

                    awaiters.remove(awaiter as Awaiter)
                }
            }

            24 -> {
                val holder = target as FlowHolder
                val lock = holder.lock
                val continuation = argument as CoroutineHolder?

                synchronized(lock) {
                    (holder.continuations as ArrayList<Any?>).remove(continuation)
                }
            }

            25 -> {
                val throwable = p1 as Throwable?
                val recomposerState: RecomposerState = target as RecomposerState
                val lock: Any = recomposerState.lock
                val failure = argument as Throwable?

                synchronized(lock) {
                    // The new throwable is added as suppressed only when both it and the stored
                    // failure exist and it is not a cancellation. The failure is stored, even when
                    // null, and the phase moves to ShutDown under the same lock.
                    if (failure != null && throwable != null && throwable !is CancellationException) {
                        ThrowableSupport.addSuppressed(failure, throwable)
                    }
                    recomposerState.failure = failure
                    recomposerState.state.updateState(null, RecomposerPhase.ShutDown)
                }
                return Unit
            }

            26 -> {
                (target as RecordHolder).recordRead(p1)
                val readSet = argument as ReadSet?
                if (readSet != null) {
                    readSet.add(p1)
                }

                return Unit
            }

            27 -> {
                // The argument chain is appended after p1's chain.
                val modifier = (p1 as ModifierChain).then(argument as ModifierChain)
                (target as androidx.compose.ui.node.a_2).W(modifier)
            }

            else -> {
                val cause = p1 as Throwable?
                val completer = target as androidx.concurrent.futures.k_2

                // A cancellation cause cancels the pending future. Any other cause is passed on as
                // a failure.
                if (cause != null) {
                    if (cause is CancellationException) {
                        completer.d = true
                        val future = completer.b
                        if (future != null && future.k.cancel(true)) {
                            completer.a = null
                            completer.b = null
                            completer.c = null
                        }
                    } else {
                        completer.b(cause)
                    }
                } else {
                    // A null cause means the job finished. It must not be incomplete, a failed
                    // state rethrows its cause, and any other state is unboxed into the result.
                    val state = (argument as JobHolder).stateValue()

                    if (state is IncompleteMarker) throw IllegalStateException("This job has not completed yet")

                    if (state is FailedState) {
                        throw state.cause
                    }

                    completer.a(CoroutineLauncher.unboxState(state))
                }
            }
        }
        return Unit
    }
}
