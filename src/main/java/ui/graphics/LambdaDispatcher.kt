/*
 * Collects many small callbacks into one Lambda class. Each dispatcher holds a target, an extra
 * argument and a kind number, and invoke casts those two and its single parameter to the types
 * that kind expects before running that kind's body. The bodies cover placement with a layer,
 * touch routing, registering and removing callbacks, listeners and lifecycle observers, font
 * loading and caching, drawing, channel and lock-guarded cleanup, recomposer shutdown and future
 * completion. Several registering kinds return a ViewAttachment that pairs the registered objects
 * with a tag number, and bodies without their own return yield Unit. A kind paired with the wrong
 * objects fails at its first cast. The file-level suppression lets this code reach Compose's
 * internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalCoroutinesApi::class, ExperimentalPermissionsApi::class, ExperimentalComposeUiApi::class)

package ui.graphics

import android.content.ComponentCallbacks
import android.content.Context
import android.graphics.Typeface
import android.view.Choreographer
import android.view.Choreographer.FrameCallback
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.collection.LruCache
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.material3.tokens.RadioButtonTokens
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.runtime.collection.IdentityArraySet
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInteropFilter
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.AndroidUiFrameClock
import androidx.compose.ui.text.font.DefaultFontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.painter.ImageSource
import app.painter.LayoutHolder
import app.painter.TargetLaunchBlock
import app.text.font.FontWeight
import app.text.font.TypefaceRequest
import app.viewmodel.TypefaceLoaderCache
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MutablePermissionState
import derivedstate.AwaiterHolder
import dispatchers.ViewHolderRef
import gestures.FrameState
import insets.ViewAttachmentHolder
import interop.PointerState
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import listeners.ListenerOwner
import observers.ComposeHolder
import observers.ComposeHolderCallback
import observers.DisposeListener
import observers.ViewAttachment
import observers.ViewOwnerRegistry
import pointer.Registry
import runtime.RecomposerHolder
import sharing.FlowHolder
import tasks.ContinuationHolder
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Shared one-argument callback; [kind] selects which body runs.
class LambdaDispatcher(
    val target: Any?, val argument: Any?, val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Places the wrapped Placeable at the parent's origin and draws it through the
                // layer block read from the LayerNode; kind 1 does the same with the block from an
                // ImageLoadTask.
                val scope = p1 as Placeable.PlacementScope
                val layerBlock = (argument as LayerNode).layerBlock
                with(scope) { (target as Placeable).placeWithLayer(0, 0, layerBlock = layerBlock) }
            }

            1 -> {
                val scope = p1 as Placeable.PlacementScope
                val layerBlock = (argument as ImageLoadTask).layerBlock
                with(scope) { (target as Placeable).placeWithLayer(0, 0, layerBlock = layerBlock) }
            }

            2 -> {
                val event = p1 as MotionEvent
                val actionMasked = event.actionMasked
                val handler = argument as PointerInteropFilter
                // An actionMasked of 0 is ACTION_DOWN. Only on that event does the handler's
                // result set the dispatch state, to 2 when it returned true and 3 otherwise; later
                // events call the handler and drop its result.
                if (actionMasked == 0) {
                    val dispatchState = if (handler.onTouchEvent.invoke(event) as Boolean) 2 else 3
                    (target as PointerState).dispatchState = dispatchState
                } else {
                    handler.onTouchEvent.invoke(event)
                }
            }

            3 -> {
                val context: Context = target as Context
                val applicationContext = context.applicationContext
                val callback: ComponentCallbacks = argument as ComponentCallbacks
                // The callback is registered on the application context rather than on the given
                // one. The returned attachment carries the given context and the callback with tag
                // 0.
                applicationContext.registerComponentCallbacks(callback)
                return ViewAttachment(context, callback, 0)
            }

            4 -> {
                val registry: ViewOwnerRegistry = target as ViewOwnerRegistry
                val callback: FrameCallback = argument as FrameCallback
                // Removal holds the registry's lock, so it does not interleave with other code
                // that locks on it.
                synchronized(registry.lock) {
                    registry.frameCallbacks.remove(callback)
                }
            }

            // Unregisters the frame callback from the clock's choreographer.
            5 -> ((target as AndroidUiFrameClock).choreographer as Choreographer)
                .removeFrameCallback(argument as FrameCallback)

            6 -> {
                val owner: AndroidComposeView.ViewTreeOwners = p1 as AndroidComposeView.ViewTreeOwners
                val composeHolder: ComposeHolder = target as ComposeHolder
                // A disposed holder ignores the call. The content is stored on the holder in both
                // branches below.
                if (!composeHolder.disposed) {
                    val lifecycle = owner.lifecycleOwner.lifecycle
                    val content: ComposableLambda = argument as ComposableLambda
                    composeHolder.content = content
                    // The first call only records the lifecycle and adds the holder as its
                    // observer. Later calls set the content at once, but only when the lifecycle
                    // is at least CREATED, which means CREATED, STARTED or RESUMED.
                    if (composeHolder.lifecycle == null) {
                        composeHolder.lifecycle = lifecycle
                        lifecycle.addObserver(composeHolder)
                    } else if (lifecycle.currentState
                            .compareTo(Lifecycle.State.CREATED) >= 0
                    ) {
                        composeHolder.composition.setContent(
                            composableLambdaInstance(
                                -2000640158,
                                true,
                                ComposeHolderCallback(composeHolder, content, 1)
                            ) as @Composable () -> Unit
                        )
                    }
                }
            }

            7 -> {
                val drawScope = p1 as ContentDrawScope
                // The content is drawn first, so the path filled with the brush lies on top of it.
                drawScope.drawContent()
                drawScope.drawPath(
                    target as androidx.compose.ui.graphics.Path, argument as androidx.compose.ui.graphics.Brush
                )
            }

            8 -> {
                // The handler hears the cause first; then the channel is closed with that same
                // cause.
                val throwable = p1 as Throwable?
                (target as (Throwable?) -> Unit).invoke(throwable)
                val holder = argument as ContinuationHolder
                (holder.channel as Channel<*>).close(throwable)
                // Each element still buffered is handed, with the close cause, to
                // onUndeliveredElement. The loop ends at the first null result.
                do {
                    // A closed or empty channel gives null.
                    val element: Any? = (holder.channel as Channel<*>).tryReceive().getOrNull()
                    val handled = if (element != null) {
                        holder.onUndeliveredElement.invoke(element, throwable)
                        Unit
                    } else {
                        null
                    }
                } while (handled != null)
                return Unit
            }

            9 -> {
                val registry = target as Registry
                val snapshot = argument as androidx.compose.runtime.snapshots.Snapshot
                // Hands the snapshot to the registry's node for release.
                registry.node.release(snapshot)
            }

            10 -> {
                // Every change, the final up included, feeds the velocity tracker. Only changes
                // that are not an up are consumed and sent on as a drag delta; trySend never
                // suspends, and its result is not checked.
                val change: PointerInputChange = p1 as PointerInputChange
                (target as VelocityTracker).addPointerInputChange(change)
                if (!change.changedToUp()) {
                    val delta = change.positionChange()
                    change.consume()
                    (argument as Channel<DragEvent>).trySend(DragEvent.DragDelta(delta))
                }
            }

            11 -> {
                val offset = p1 as Offset
                val modifier = target as gestures.Modifier
                // With reverseDirection, the offset is negated before scrolling and the consumed
                // amount is negated after. For example, (0, 10) is scrolled as (0, -10), and a
                // consumed (0, -10) comes back as (0, 10), in the caller's own direction.
                val adjusted =
                    if (modifier.reverseDirection)
                        offset * -1.0f
                    else offset
                val consumed = modifier.performScroll(argument as ScrollScope, adjusted, 2)
                val result =
                    if (modifier.reverseDirection)
                        consumed * -1.0f
                    else consumed
                return result
            }

            12 -> {
                (p1 as Number).toLong()
                val frameState = target as FrameState
                // The pending delta is taken and zeroed before the callback runs, so each
                // accumulated amount is handed on once.
                val delta: Float = frameState.pendingDelta
                frameState.pendingDelta = 0f
                (argument as (Any?) -> Any?).invoke(delta)
            }

            13 -> {
                val holder = target as ViewHolderRef
                val task = argument as Runnable
                // Cancels the runnable if it is still queued on the holder's handler.
                holder.handler.removeCallbacks(task)
            }

            14 -> {
                val holder = target as ViewAttachmentHolder
                val attachCount: Int = holder.attachCount
                val view: View = argument as View
                // Only the first attachment, at count 0, installs the insets listener, the
                // attach-state listener and the insets animation callback. Every call still
                // increments the count and returns an attachment with tag 1.
                if (attachCount == 0) {
                    val listener = holder.insetsListener
                    ViewCompat.setOnApplyWindowInsetsListener(view, listener)

                    // A view already attached is asked to reapply insets at once, so the new
                    // listener gets the current insets.
                    if (view.isAttachedToWindow)
                        view.requestApplyInsets()

                    view.addOnAttachStateChangeListener(listener)
                    ViewCompat.setWindowInsetsAnimationCallback(view, listener)
                }
                holder.attachCount++
                return ViewAttachment(holder, view, 1)
            }

            15 -> {
                val holder = target as ListenerOwner
                val listeners = holder.listeners
                val listener: Any? = argument
                // The argument is added as given, even when it is null, and the attachment with
                // tag 2 refers to that same object.
                listeners.add(listener)
                return ViewAttachment(holder, listener, 2)
            }

            16 -> {
                // p1 is ignored; the typeface comes from the request's family, weight and style
                // alone.
                val request: TypefaceRequest = argument as TypefaceRequest
                val family = request.fontFamily
                // A null family or the default family uses the default face. A generic family
                // resolves by its name, and any other family throws. Both successful results are
                // marked cacheable.
                val useDefault = if (family == null) true else family is DefaultFontFamily
                val style = request.fontStyle
                val weight = request.fontWeight
                val loaded: TypefaceResult.Immutable? = when {
                    useDefault -> TypefaceResult.Immutable(createTypeface(null, weight, style), true)
                    family is GenericFontFamily ->
                        TypefaceResult.Immutable(createTypeface(family.name, weight, style), true)
                    else -> null
                }
                if (loaded == null) {
                    throw IllegalStateException("Could not load font")
                }
                return loaded
            }

            17 -> {
                val typeface: TypefaceResult.Immutable = p1 as TypefaceResult.Immutable
                val loader = target as TypefaceLoaderCache
                val lock = loader.lock
                val request = argument as TypefaceRequest

                // Under the loader's lock, a cacheable result is stored under its request, and any
                // other result removes an earlier entry for that request.
                synchronized(lock) {
                    if (typeface.cacheable) {
                        (loader.cache as LruCache<Any, Any>).put(request, typeface)
                    } else {
                        (loader.cache as LruCache<Any, Any>).remove(request)
                    }
                }
                return Unit
            }

            18 -> {
                val source = p1 as ImageSource
                val node = target as LayoutHolder

                // A load is launched in the given scope only for a source not already among the
                // node's targets.
                if (!node.targets.contains(source)) {
                    val block = TargetLaunchBlock(node, source, null)
                    (argument as CoroutineScope).launch(block = block)
                }
            }

            19 -> {
                val scope = p1 as DrawScope

                // Draws a radio button: a 2 dp ring at the icon's edge and, while the animated
                // amount is positive, a filled dot inside it.
                val strokePx: Float = with(scope) { 2.dp.toPx() }

                val colorState = target as State<*>
                val color: Long = (colorState.value as ComposeColor).value.toLong()

                val iconSize: Dp = RadioButtonTokens.IconSize

                // The ring's stroke is centred on its radius, so the radius is pulled in by half a
                // stroke to keep the ring inside the icon: a 20 px icon with a 2 px stroke draws
                // at radius 9, spanning 8 to 10 px.
                val radius: Float = with(scope) { (iconSize / 2f).toPx() }

                val halfStroke: Float = strokePx / 2f

                scope.drawCircle(
                    ComposeColor(color.toULong()),
                    radius - halfStroke,
                    style = Stroke(strokePx)
                )

                val amountState = argument as State<*>

                // The dot is skipped at zero or a negative amount; its radius is the amount in
                // pixels less half a stroke, and its color is read from the state again.
                if ((amountState.value as Dp).value.compareTo(0f) > 0) {
                    scope.drawCircle(
                        colorState.value as ComposeColor,
                        with(scope) { (amountState.value as Dp).toPx() } - halfStroke,
                        style = Fill
                    )
                }
            }

            20 -> {
                val holder = target as MutablePermissionState

                // Stores the launcher, which may be null, and returns a DisposeListener tagged 5
                // for the same holder.
                holder.launcher = argument as ActivityResultLauncher<String>?

                return DisposeListener(5, holder)
            }

            21 -> {
                val granted: Boolean = p1 as Boolean
                val holder = target as MutablePermissionState

                // The permission status is refreshed before the granted flag is passed on to the
                // callback.
                holder.refreshPermissionStatus()

                (argument as (Any?) -> Any?).invoke(granted)
            }

            22 -> {
                val lifecycle = target as Lifecycle
                val observer = argument as LifecycleObserver

                // Adds the observer and returns an attachment tagged 3 that pairs it with the
                // lifecycle.
                lifecycle.addObserver(observer)

                return ViewAttachment(lifecycle, observer, 3)
            }

            23 -> {
                val holder = target as AwaiterHolder
                val lock = holder.lock
                val awaiterRef = argument as Ref.ObjectRef<*>

                // Removal runs under the holder's lock; a ref whose element was never set throws
                // UninitializedPropertyAccessException instead of removing anything.
                synchronized(lock) {
                    val awaiters = holder.awaiters
                    val awaiter = awaiterRef.element
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property awaiter has not been initialized"
                        )

                    awaiters.remove(awaiter)
                }
            }

            // Removes the continuation, which may be null, from the holder's list while holding
            // the holder's lock.
            24 -> {
                val holder = target as FlowHolder
                val lock = holder.lock
                val continuation = argument as CancellableContinuation<*>?

                synchronized(lock) {
                    (holder.continuations as ArrayList<Any?>).remove(continuation)
                }
            }

            25 -> {
                val throwable = p1 as Throwable?
                val recomposerState: RecomposerHolder = target as RecomposerHolder
                val lock: Any = recomposerState.lock
                val failure = argument as Throwable?

                synchronized(lock) {
                    // The incoming throwable is attached to the stored failure as suppressed only
                    // when both exist and it is not a cancellation; the failure is then stored,
                    // possibly null, and the state is set to ShutDown.
                    if (failure != null && throwable != null && throwable !is CancellationException) {
                        failure.addSuppressed(throwable)
                    }
                    recomposerState.failure = failure
                    recomposerState.state.value = Recomposer.State.ShutDown
                }
                return Unit
            }

            26 -> {
                (target as ControlledComposition).recordWriteOf(p1!!)
                // Records p1 as written and, when a read set is given, adds it there too; a null
                // p1 throws at the !! casts.
                val readSet = argument as IdentityArraySet<Any>?
                if (readSet != null) {
                    readSet.add(p1!!)
                }

                return Unit
            }

            27 -> {
                // The node's modifier becomes p1 followed by the argument, so the argument's
                // elements come after p1's in the chain.
                val modifier = (p1 as Modifier).then(argument as Modifier)
                (target as ComposeUiNode).modifier = modifier
            }

            else -> {
                // Every kind from 28 on completes a future from a job's end: a cancellation
                // cancels it, any other cause fails it, and no cause sets the Deferred's completed
                // value.
                val cause = p1 as Throwable?
                val completer = target as CallbackToFutureAdapter.Completer<Any?>

                if (cause != null) {
                    if (cause is CancellationException) {
                        completer.setCancelled()
                    } else {
                        completer.setException(cause)
                    }
                } else {
                    // A null cause means the job finished. getCompleted throws for a job that has
                    // not completed and rethrows a failed job's cause.
                    completer.set((argument as Deferred<*>).getCompleted())
                }
            }
        }
        // Kinds that have no return of their own give Unit.
        return Unit
    }
}

/** The platform typeface of a family name (null for the default) at a weight and style. */
private fun createTypeface(name: String?, weight: FontWeight, style: FontStyle): Typeface =
    Typeface.create(Typeface.create(name, Typeface.NORMAL), weight.weight, style == FontStyle.Italic)
