/*
 * Packs many unrelated deferred tasks into one Runnable. The constructor stores two untyped
 * references and an integer, and run casts them to the types its selected branch expects before
 * calling into camera surfaces, image proxies, GL surface processors, observers, cast, metadata
 * and UI code. Branches share no state; each one reads only its own target and payload. A caller
 * must pair the kind with objects of exactly the types that branch casts to, because a mismatch
 * only shows up as a ClassCastException when run executes. Any kind not listed falls through to
 * the session-state branch.
 */
package camera.pipeline

import android.app.job.JobParameters
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import android.view.View

import androidx.camera.core.ForwardingImageProxy
import androidx.camera.core.ForwardingImageProxy.OnImageCloseListener
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SettableImageProxy
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.util.GLUtils
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.res.ResourcesCompat.FontCallback
import androidx.core.util.Consumer

import camera2.CameraControlImpl
import camera2.CameraImpl
import camera2.CaptureResultFilter

import cast.CastClient
import app.cast2.CastRenderer
import app.cast2.RendererListener

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.crashlytics.internal.metadata.RolloutAssignment
import com.google.firebase.crashlytics.internal.metadata.UserMetadata

import connection.ConnectionFragment

import coreimpl.DeferrableSurface
import coreimpl.ObserverWrapper
import coreimpl.SessionObserver
import coreimpl.SessionState
import coreimpl.TipBinding
import coreimpl.UseCaseAttachInfo

import dualeffects.DualInputSurfaceReleaser
import dualeffects.DualSurfaceProcessor

import effects.InputSurfaceReleaser
import effects.SurfaceProcessor

import androidx.camera.core.Logger

import interop.CaptureResultListener
import interop.LiveDataOwner

import kotlin.jvm.internal.Ref

import listeners.OutputCloseHandler

import persistence.SessionUpdateResolver

import preview.TextureViewImpl

import scheduling.SerialExecutor

import widgets.ViewOwner

import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicReference

/** Runs one of several deferred actions on [target] and [payload], selected by [kind]. */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) :
    Runnable {
    /**
     * The branch and the casts are chosen on every call, and no branch clears target or payload,
     * so running the same instance again repeats the same action.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // The job is reported finished with no reschedule requested.
                (target as JobInfoSchedulerService).jobFinished(payload as JobParameters?, false)
            }

            // The close listener receives target and not some other image, so target must be the
            // proxy whose closure is being reported.
            1 -> {
                val image = target as ImageProxy
                (payload as OnImageCloseListener).onImageClose(image)
            }

            // Closes target unconditionally and payload only when it is non-null, so one runnable
            // can close either one or two proxies.
            2 -> {
                (target as ForwardingImageProxy).close()
                val second = payload as ForwardingImageProxy?
                second?.close()
            }

            3 -> {
                val image = target as SettableImageProxy
                (payload as OnImageCloseListener).onImageClose(image)
            }

            4 -> (target as Preview.SurfaceProvider).onSurfaceRequested(payload as SurfaceRequest)

            // Blocks the running thread until the surface's termination future completes, so this
            // branch must run on an executor that is allowed to wait.
            5 -> {
                val surface = target as DeferrableSurface
                val stackTrace = payload as String?
                try {
                    surface.terminationFuture.get()
                    // On normal termination the active count is decremented here; e.g. with 3
                    // active and 10 ever created, the log shows 2 active and 10 total.
                    surface.logCounts(
                        "Surface terminated",
                        DeferrableSurface.activeCount.decrementAndGet(),
                        DeferrableSurface.totalCount.get()
                    )
                } catch (e: Exception) {
                    // payload holds a stack trace captured when the runnable was built, and it is
                    // used only in this message.
                    Logger.e(
                        "DeferrableSurface",
                        "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace
                    )
                    // The closed flag and use count are read under the surface's lock so they
                    // agree with each other in the rethrown message, and the original exception is
                    // kept as the cause.
                    synchronized(surface.lock) {
                        val closed = surface.isClosed
                        val useCount = surface.useCount
                        val message = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface,
                            closed,
                            useCount
                        )
                        throw IllegalArgumentException(message, e)
                    }
                }
            }

            6 -> (target as LiveDataOwner).liveData.removeObserver(payload as ObserverWrapper)

            // The value is delivered only if the wrapper's active flag is set at run time, so a
            // wrapper deactivated after posting receives nothing.
            7 -> {
                val wrapper = target as ObserverWrapper
                if (wrapper.active.get()) {
                    val binding = payload as TipBinding
                    val value = binding.value
                    wrapper.observer.onNewValue(value)
                }
            }

            8 -> (target as FontCallback).onFontRetrieved(payload as Typeface)

            // Obtains the output's surface on the GL executor with a close handler bound to this
            // processor and output. It then registers the surface with the renderer and records
            // the pair in outputSurfaces so the surface can be looked up by its output.
            9 -> {
                val processor = target as SurfaceProcessor
                val executor = processor.glExecutor
                val output = payload as SurfaceOutput
                val surface = output.getSurface(executor, OutputCloseHandler(processor, output, 1))
                processor.glRenderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }

            10 -> {
                val processor = target as SurfaceProcessor
                // The counter is raised before the GL checks, so if either check throws,
                // inputSurfaceCount stays incremented even though no surface was provided.
                processor.inputSurfaceCount++
                val renderer = processor.glRenderer
                // Both checks throw unless the renderer is initialized and this code runs on its
                // GL thread, so this runnable must be posted to the GL executor.
                GLUtils.checkInitializedOrThrow(renderer.initialized, true)
                GLUtils.checkGlThreadOrThrow(renderer.glThread)
                val textureName = renderer.textureName
                val surfaceTexture = SurfaceTexture(textureName)
                val request = payload as SurfaceRequest
                val resolution = request.resolution
                // The texture's buffers take the request's resolution; a 1920x1080 request gives
                // 1920x1080 frames.
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(surfaceTexture)
                // MultiCallback with this processor and request handles transformation updates;
                // its onTransformationInfoUpdate does not switch on kind, so the 9 selects nothing
                // there.
                val listener = MultiCallback(processor, request, 9)
                val executor = processor.glExecutor
                request.setTransformationInfoListener(executor, listener)
                request.provideSurface(surface, executor, InputSurfaceReleaser(processor, request, surfaceTexture, surface))
                // Frames are delivered to the processor on its GL handler, the same thread the
                // checks above require.
                surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
            }

            // The consumer is read from the AtomicReference when the runnable runs, not when it is
            // built, so whichever consumer was stored last receives the close-request event.
            11 -> {
                val output = target as SurfaceOutput
                @Suppress("UNCHECKED_CAST")
                val consumer = (payload as AtomicReference<*>).get() as Consumer<Any?>
                consumer.accept(SurfaceOutput.Event.of(SurfaceOutput.Event.EVENT_REQUEST_CLOSE, output))
            }

            // Same setup as the single-input branch, except the GL texture is chosen by whether
            // the request is primary.
            12 -> {
                val processor = target as DualSurfaceProcessor
                processor.inputSurfaceCount++
                val request = payload as SurfaceRequest
                val renderer = processor.glRenderer
                GLUtils.checkInitializedOrThrow(renderer.initialized, true)
                GLUtils.checkGlThreadOrThrow(renderer.glThread)
                val primary = request.isPrimary
                val textureName = if (primary) renderer.primaryTextureName else renderer.secondaryTextureName
                val surfaceTexture = SurfaceTexture(textureName)
                val resolution = request.resolution
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(surfaceTexture)
                val releaser = DualInputSurfaceReleaser(processor, surfaceTexture, surface)
                request.provideSurface(surface, processor.glExecutor, releaser)
                // Only the secondary texture gets a frame-available listener, so frames arriving
                // on the primary texture do not trigger the processor callback set here.
                if (primary) {
                    processor.primaryTexture = surfaceTexture
                } else {
                    processor.secondaryTexture = surfaceTexture
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
                }
            }

            // Mirrors the single-processor output branch but builds the close handler with 2
            // instead of 1.
            13 -> {
                val processor = target as DualSurfaceProcessor
                val executor = processor.glExecutor
                val output = payload as SurfaceOutput
                val surface = output.getSurface(executor, OutputCloseHandler(processor, output, 2))
                processor.glRenderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }

            14 -> (target as ViewOwner).previewView.surfaceProvider
                .onSurfaceRequested(payload as SurfaceRequest)

            // The request fields are cleared only when payload is the very same object as the
            // current request (identity, not equality), so a late callback for an older request
            // leaves a newer one untouched.
            15 -> {
                val impl = target as TextureViewImpl
                val current = impl.surfaceRequest
                if (current != null && current === payload as SurfaceRequest?) {
                    impl.surfaceRequest = null
                    impl.surfaceReleaseFuture = null
                }
                // The frame-update listener fires at most once because it is cleared right after
                // notifying, whether or not the request matched.
                val listener = impl.frameUpdateListener
                if (listener != null) {
                    listener.notifyUpdate()
                    impl.frameUpdateListener = null
                }
            }

            @Suppress("UNCHECKED_CAST")
            16 -> (target as UserMetadata).updateRolloutsState(payload as List<RolloutAssignment>)

            17 -> {
                // The state and listener are written only after the pairing request call returns
                // normally.
                val renderer = target as CastRenderer
                Log.d(renderer.logTag, "connectDevice openSSlSocket")
                renderer.sendPairingRequest()
                // The state is set after the request is queued; if it throws, the state and
                // listener stay unchanged.
                renderer.state = 4
                renderer.listener = payload as RendererListener?
            }

            18 -> {
                // The state is read from the IntRef when run executes, so a value written into it
                // after posting is the one delivered.
                val state = (payload as Ref.IntRef).element
                (target as CastClient).onStateChanged(state)
            }

            19 -> {
                val task = payload as Runnable
                val executor = target as SerialExecutor
                // scheduleNext runs in finally, so the serial executor moves on to its next task
                // even when this one throws; the exception still propagates to the caller.
                try {
                    task.run()
                } finally {
                    executor.scheduleNext()
                }
            }

            20 -> {
                val fragment = target as ConnectionFragment
                val message = payload as String?
                try {
                    // Views change only while the fragment is added, and any exception from the
                    // view updates is logged instead of thrown, so a detached fragment leaves the
                    // UI as it was.
                    if (fragment.isAdded) {
                        fragment.binding.imageView.visibility = View.VISIBLE
                        fragment.binding.progressBar.visibility = View.GONE
                        fragment.binding.connectButton.text = message
                        fragment.binding.connectButton.isEnabled = true
                    }
                } catch (e: Exception) {
                    Log.e(
                        "ConnectionFragment",
                        "Error updating UI in onConnectionFailure",
                        e
                    )
                }
            }

            21 -> {
                val control = target as CameraControlImpl
                // submitUpdate yields an id. The future built by SessionUpdateResolver for that id
                // then completes the completer passed in payload, including on failure.
                val updateId = control.submitUpdate()
                Futures.propagate(
                    CallbackToFutureAdapter.getFuture(SessionUpdateResolver(control, updateId)),
                    payload as CallbackToFutureAdapter.Completer<Any?>
                )
            }

            22 -> {
                // The callback is removed both from the callback set and from the executor map
                // keyed by it, so neither keeps a stale entry; removing an unknown callback
                // changes nothing.
                val registry = (target as CameraControlImpl).callbackRegistry
                @Suppress("UNCHECKED_CAST")
                val callbacks = registry.callbacks as HashSet<Any?>
                val callback = payload as CameraCaptureCallback?
                callbacks.remove(callback)
                @Suppress("UNCHECKED_CAST")
                (registry.executors as ArrayMap<Any?, Any?>).remove(callback)
            }

            23 -> {
                val listener = target as CaptureResultListener
                // Matching filters are collected first and removed after the loop, because
                // removing from filters while iterating over it could throw
                // ConcurrentModificationException. For filters A, B and C where only B returns
                // true, A and C remain.
                val matched = HashSet<CaptureResultFilter>()
                @Suppress("UNCHECKED_CAST")
                val filters = listener.filters as HashSet<CaptureResultFilter>
                for (filter in filters) {
                    if (filter.onCaptureResult(payload as TotalCaptureResult?)) {
                        matched.add(filter)
                    }
                }
                if (!matched.isEmpty()) {
                    filters.removeAll(matched)
                }
            }

            24 -> {
                (target as Surface).release()
                (payload as SurfaceTexture).release()
            }

            25 -> {
                val camera = target as CameraImpl
                val metering = camera.meteringRepeating
                val completer = payload as CallbackToFutureAdapter.Completer<Any?>
                // The completer always receives a Boolean: false when there is no metering use
                // case, otherwise whether its id is currently attached.
                if (metering == null) {
                    completer.set(java.lang.Boolean.FALSE)
                } else {
                    val useCaseId = CameraImpl.getUseCaseId(metering)
                    completer.set(camera.attachState.isUseCaseAttached(useCaseId))
                }
            }

            26 -> {
                val camera = target as CameraImpl
                val useCaseId = payload as String?
                camera.debugLog("Use case $useCaseId INACTIVE", null)
                @Suppress("UNCHECKED_CAST")
                val attachInfo = camera.attachState.attachInfo as LinkedHashMap<Any?, Any?>
                // An entry is dropped only when it is neither active nor attached; a
                // still-attached entry stays with active set to false. The session config is
                // refreshed in every case, including when the id was never present.
                if (attachInfo.containsKey(useCaseId)) {
                    val info = attachInfo[useCaseId] as UseCaseAttachInfo
                    info.active = false
                    if (!info.attached) {
                        attachInfo.remove(useCaseId)
                    }
                }
                camera.updateCaptureSessionConfig()
            }

            else -> {
                val state = payload as SessionState?
                (target as SessionObserver).onSessionStateChanged(state)
            }
        }
    }
}
