package camera.pipeline

import android.app.Application
import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.camera2.internal.SynchronizedCaptureSession
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.ImmediateSurface
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import core.CameraXInstance
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import persistence.EventStore
import persistence.EventStoreConfig
import provider.CameraProviderImpl
import java.util.Date
import java.util.concurrent.ExecutionException

/**
 * Every case builds MultiCallback with different arguments and its own trailing number.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MultiCallbackTest {
    @Test
    fun eventStoreDropsRetriedEventsAndJoinsMetadata() {
        val store = EventStore({ 1000L }, EventStoreConfig(10, 60_000L))
        val db = store.openDatabase()
        // Event 1 already has 16 attempts and event 2 has none. Only event 1 should be counted as
        // dropped for FIREBASE_ML.
        db.execSQL("INSERT INTO events (_id, backend_name, priority, transport_name, timestamp_ms, uptime_ms, payload, num_attempts) VALUES" +
            " (1, 'cct', 0, 'FIREBASE_ML', 5, 6, x'01', 16), (2, 'cct', 0, 'FIREBASE_ML', 7, 8, x'02', 0)")
        db.execSQL("INSERT INTO event_metadata VALUES (2, 'k', 'v')")
        // The statement adds 0, so the attempt counts stay as inserted, yet one dropped event gets
        // logged.
        MultiCallback(store, "UPDATE events SET num_attempts = num_attempts + 0", 3).applyToDatabase(db)
        db.rawQuery("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = 'FIREBASE_ML'", null).use {
            assertTrue(it.moveToNext()); assertEquals(1, it.getInt(0))
        }
        val context = TransportContext.builder().setBackendName("cct").setPriority(Priority.DEFAULT).build()
        @Suppress("UNCHECKED_CAST")
        val events = MultiCallback(store, context, 4).applyToDatabase(db) as List<PersistedEvent>
        // Only event 2 is left for the cct backend, and its metadata row comes joined in.
        assertEquals(listOf(2L), events.map { it.id })
        assertEquals("v", events[0].event.metadata["k"])
        MultiCallback(EventUploader(store, store), events, 0).execute()
        // Uploading the listed events deletes them, which leaves the table empty.
        db.rawQuery("SELECT COUNT(*) FROM events", null).use { it.moveToNext(); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun cameraResolversCompleteTheirFutures() {
        val cameraX = CameraXInstance(CameraXExecutors.directExecutor())
        // The direct executor runs the start on this thread, so get() returns right away.
        val started = CallbackToFutureAdapter.getFuture(MultiCallback(cameraX, RuntimeEnvironment.getApplication(), 5))
        assertEquals(null, started.get())
        assertTrue(cameraX.initMillis >= 0)
        val provided = CallbackToFutureAdapter.getFuture(MultiCallback(CameraProviderImpl(), cameraX, 10))
        assertSame(cameraX, provided.get())

        val surface = ImmediateSurface(Surface(SurfaceTexture(0)))
        // The proxy answers every call with "session", and only its interface type matters here.
        val session = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SynchronizedCaptureSession::class.java)) { _, _, _ -> "session" }
        val surfaces = MultiCallback(session, arrayListOf(surface), 1)
        // An empty list fails the future.
        assertFalse(runCatching { surfaces.apply(emptyList<Any>()).get() }.isSuccess)
        // A null entry fails with a SurfaceClosedException that names the surface passed in.
        val closed = runCatching { surfaces.apply(listOf(null)).get() }.exceptionOrNull() as ExecutionException
        assertSame(surface, (closed.cause as DeferrableSurface.SurfaceClosedException).deferrableSurface)
        assertEquals(listOf("s"), surfaces.apply(listOf("s")).get())
        surface.close()
    }

    @Test
    fun remoteConfigFetchServesFreshCacheOnly() {
        // The cache lives 60 000 ms. Fetched at 100 000, it is served at 130 000 (30 s old) and
        // refused at 200 000 (100 s old).
        val handler = ConfigFetchHandler(60_000L)
        val fresh = Tasks.forResult<Any?>(ConfigContainer(JSONObject(), Date(100_000L)))
        val served = MultiCallback(handler, Date(130_000L), 13).then(fresh) as com.google.android.gms.tasks.Task<*>
        assertTrue(served.isSuccessful)
        val stale = MultiCallback(handler, Date(200_000L), 13).then(fresh) as com.google.android.gms.tasks.Task<*>
        assertFalse(stale.isSuccessful)
    }
}
