package app.core

import android.app.Application
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.view.Surface
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.ImmediateSurface
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import androidx.transition.Fade
import androidx.transition.Transition
import app.applist.FontResolver
import app.dispatch.CallbackDispatcher
import app.futures.ChainedFuture
import app.measurement.EmojiLoader
import camera2.CameraControlImpl
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import coreimpl.ObserverWrapper
import coreimpl.TipBinding
import interop.LiveDataOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.EnumSet
import java.util.Hashtable
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreRolesTest {
    @Test
    fun fontResolverUsesTheSharedAliasTable() {
        // With no shared instance the first resolve throws, yet the next line reads
        // sharedInstance, so that call must still leave one in place.
        TaggedDelegate.sharedInstance = null
        assertThrows(RuntimeException::class.java) { FontResolver.resolveTypeface(null, false, "TextView", 1) }
        @Suppress("UNCHECKED_CAST")
        (TaggedDelegate.sharedInstance.target as Hashtable<String, Typeface>)["normal"] = Typeface.MONOSPACE
        // A bold face without a "bold" alias falls back to "normal" when asked to.
        assertSame(Typeface.MONOSPACE, FontResolver.resolveTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD), true, "TextView", 1))
    }

    @Test
    fun appSetContinuationFallsBackOrMapsApiErrors() {
        val dispatcher = CallbackDispatcher()
        val delegate = TaggedDelegate(0, MultiDelegate(dispatcher, null))
        // Status 43001 is answered with the dispatcher's fallback, 15 becomes a timed-out error,
        // and any other code, here 8, comes back as the very task given.
        val fallback = delegate.then(Tasks.forException<Any>(ApiException(Status(43001)))) as Task<*>
        assertEquals(dispatcher.fallback().result, fallback.result)
        val timedOut = delegate.then(Tasks.forException<Any>(ApiException(Status(15)))) as Task<*>
        assertTrue(timedOut.exception!!.message!!.contains("timed out"))
        val other = Tasks.forException<Any>(ApiException(Status(8)))
        assertSame(other, delegate.then(other))
    }

    @Test
    fun mergedDelegateLibraryCallbacks() {
        val setType = object : TypeToken<EnumSet<Thread.State>>() {}.type
        // An EnumSet type is built empty for its enum; a plain String class cannot be built, so
        // that call throws JsonIOException.
        assertEquals(EnumSet.noneOf(Thread.State::class.java), TaggedDelegate(0, setType).construct())
        assertThrows(JsonIOException::class.java) { TaggedDelegate(0, String::class.java).construct() }

        val chain = ChainedFuture()
        val future = CallbackToFutureAdapter.getFuture<Any?>(TaggedDelegate(0, chain))
        @Suppress("UNCHECKED_CAST")
        val completer = chain.completer as CallbackToFutureAdapter.Completer<Any?>
        completer.set("done")
        assertEquals("done", future.get())
        // A chain that already holds a completer refuses a second one.
        assertThrows(IllegalStateException::class.java) { TaggedDelegate(0, chain).attachCompleter(completer) }
    }

    @Test
    fun taskRunnableModes() {
        val owner = LiveDataOwner()
        val seen = ArrayList<Any?>()
        val first = ObserverWrapper { seen.add("first:$it") }
        // Mode 1 with no previous observer adds the first one; the next run swaps it for the
        // second, so only "second:3" is recorded.
        TaskRunnable(owner, null, first, 1).run()
        TaskRunnable(owner, first, ObserverWrapper { seen.add("second:$it") }, 1).run()
        owner.liveData.value = TipBinding(3)
        assertEquals(listOf("second:3"), seen)

        val control = CameraControlImpl()
        val callback = object : CameraCaptureCallback() {}
        val executor = Executor { it.run() }
        // Mode 11 registers the capture callback under the given executor.
        TaskRunnable(control, executor, callback, 11).run()
        assertSame(executor, control.callbackRegistry.executors[callback])

        var failure: Throwable? = null
        val loadExecutor = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        val loaded = object : EmojiCompat.MetadataRepoLoaderCallback() {
            override fun onLoaded(metadataRepo: MetadataRepo) {}
            override fun onFailed(throwable: Throwable?) { failure = throwable }
        }
        // Mode 10 loads the emoji metadata; Robolectric has no font provider, so onFailed gets the
        // message below, and the executor is shut down even on failure.
        TaskRunnable(EmojiLoader(RuntimeEnvironment.getApplication()), loaded, loadExecutor, 10).run()
        assertEquals("EmojiCompat font provider not available on this device.", failure?.message)
        assertTrue(loadExecutor.isShutdown)
    }

    @Test
    fun convertingCallbackAndCaptureCapabilities() {
        // Modes 2 and 3 undo each other: each value, a negative one included, comes back within
        // 1e-9.
        for (x in listOf(-0.5, 0.002, 0.04045, 0.7)) assertEquals(x, ConvertingCallback(2).invoke(ConvertingCallback(3).invoke(x)), 1e-9)
        val events = ArrayList<String>()
        val listener = object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) { events.add("start") }
            override fun onTransitionEnd(transition: Transition) { events.add("end") }
            override fun onTransitionCancel(transition: Transition) { events.add("cancel") }
            override fun onTransitionPause(transition: Transition) { events.add("pause") }
            override fun onTransitionResume(transition: Transition) { events.add("resume") }
        }
        // Modes 4 to 8 call resume, start, end, cancel and pause, in that order.
        for (mode in 4..8) ConvertingCallback(mode).dispatch(listener, Fade())
        assertEquals(listOf("resume", "start", "end", "cancel", "pause"), events)

        val caps = CaptureCapabilities().apply { secondaryFieldOne = true }
        // build fails while primarySupported is false, even with a secondary field set.
        assertThrows(IllegalStateException::class.java) { caps.build() }
        caps.primarySupported = true
        // The copying constructor keeps the fields of the built value.
        assertTrue(CaptureCapabilities(caps.build()).secondaryFieldOne)
        val surface = ImmediateSurface(Surface(SurfaceTexture(0)))
        // closeSurfaces closes every surface in the list.
        caps.closeSurfaces(arrayListOf(surface))
        assertTrue(surface.isClosed)
    }
}
