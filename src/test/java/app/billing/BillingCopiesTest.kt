package app.billing

import android.hardware.camera2.CameraCharacteristics
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import adstate.AdLoadState
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorizedTweenSpec
import capture.CaptureSessionState
import capture.SessionOpener
import capture.SessionState
import com.android.billingclient.api.BillingResult
import com.google.android.gms.internal.ads.P_2
import com.google.android.gms.internal.ads.Uk
import com.google.android.gms.internal.ads.Wn
import com.google.android.gms.internal.ads.Ws
import com.google.android.gms.internal.ads.c4_2
import com.google.android.gms.internal.ads.f4_2
import com.google.android.gms.internal.play_billing.f_2
import com.google.android.gms.internal.play_billing.i2_2
import com.google.android.gms.internal.play_billing.j2_2
import com.google.android.gms.tasks.Tasks
import dynamicrange.DynamicRangeDefaults
import events.EventRecord
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.util.concurrent.CancellationException

/** The library roles of the merged classes in app/billing, through their public calls. */
@RunWith(RobolectricTestRunner::class)
class BillingCopiesTest {
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun poolReadersAndTripleStack() {
        // With a pool of two, a third release returns false and releasing the same object twice
        // throws.
        val pool = ByteCursor(2, 0)
        val (a, b) = listOf(Any(), Any())
        assertTrue(pool.release(a) && pool.release(b) && !pool.release(Any()))
        assertTrue(runCatching { pool.release(a) }.isFailure)
        // Acquire returns objects last in, first out, then null once the pool is empty.
        assertEquals(listOf(b, a, null), List(3) { pool.acquire() })

        val der = ByteCursor(bytes(2, 3, 0xAA, 0xBB, 0xCC, 2, 0x81, 1, 0x7F))
        // Two reads return three bytes and then one byte; an input that is too short fails.
        assertArrayEquals(bytes(0xAA, 0xBB, 0xCC), der.readBytes())
        assertArrayEquals(bytes(0x7F), der.readBytes())
        assertTrue(runCatching { ByteCursor(bytes(4, 0)).readBytes() }.isFailure)

        val input = bytes(0x40, 0x05, 0)
        var at = 0
        val source = P_2 { target, offset, length, _ -> input.copyInto(target, offset, at, at + length); at += length; true }
        val ebml = ByteCursor(Wn(ByteArray(8)))
        assertEquals(5L, ebml.readVarLong(source))
        assertEquals(Long.MIN_VALUE, ebml.readVarLong(source))
        // The two reads give 5 and then Long.MIN_VALUE; kind ends at 2.
        assertEquals(2, ebml.kind)

        val stack = ByteCursor(3, 3)
        listOf(5 to 1, 2 to 7, 2 to 3).forEach { (x, y) -> stack.appendTriple(x, y, 0) }
        stack.sortRange(0, stack.kind - 3)
        // The triples (5,1), (2,7) and (2,3) sort by the first field, then the second, to give
        // (2,3), (2,7), (5,1).
        assertEquals(listOf(2, 3, 0, 2, 7, 0, 5, 1, 0), (stack.fields as IntArray).take(9))
    }

    @Test
    fun entriesDurationSpecAndAdEvents() {
        val builder = ByteCursor(0, arrayOfNulls<Map.Entry<*, *>>(1))
        builder.put("a", 1)
        builder.putAll(mapOf("b" to 2, "c" to 3))
        @Suppress("UNCHECKED_CAST")
        val entries = (builder.fields as Array<Map.Entry<*, *>?>).filterNotNull()
        // All three entries end up in fields in insertion order, although the starting array holds
        // only one.
        assertEquals(listOf("a" to 1, "b" to 2, "c" to 3), entries.map { it.key to it.value })

        val spec = ByteCursor(300, VectorizedTweenSpec<AnimationVector1D>(300, 0, LinearEasing))
        val (from, to) = AnimationVector1D(0f) to AnimationVector1D(10f)
        // A 300 ms tween lasts 300,000,000 ns.
        assertEquals(300_000_000L, spec.getDurationNanos(from, to, from))
        // Halfway through, at 150 ms, linear easing from 0 to 10 gives 5.
        assertEquals(5f, (spec.getValueFromNanos(150_000_000L, from, to, from) as AnimationVector1D).value, 0.01f)

        val extras = Bundle()
        ByteCursor(3, AdLoadState(Uk(extras))).onSuccess(null)
        // A positive value under event_3 shows that onSuccess recorded something for code 3.
        assertTrue(extras.getLong("event_3") > 0)
        val logger = Ws()
        val recorder = ByteCursor(7, c4_2(f4_2(bytes(1))))
        assertEquals(true, recorder.then(Tasks.forResult(logger)))
        assertEquals(false, recorder.then(Tasks.forException(Exception())))
        // Only the successful task records an event, and it carries the code 7 given to the
        // constructor.
        assertEquals(7, (logger.events.single() as EventRecord).code)
    }

    @Test
    fun billingOverrideAndSessionRoles() {
        val context = RuntimeEnvironment.getApplication()
        // No override service: the request completes with 0.
        val failed = i2_2()
        val completer = j2_2(failed)
        ByteCursor(BillingConnection(context, null), 2).requestBillingOverride(completer)
        assertTrue(completer.d && completer.b == null && failed.value == 0)
        // A service that answers 3 for the launch request.
        val answered = i2_2()
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("billing")
                val request = data.readString() + " " + data.readString()
                // Rewinding to position 0 lets the receiver read the int that was just written.
                val answer = Parcel.obtain().apply { writeInt(if (request.endsWith("LAUNCH_BILLING_FLOW")) 3 else -1); setDataPosition(0) }
                // The answer goes back through the binder passed in the request, not through
                // reply.
                data.readStrongBinder().transact(1, answer, null, 0)
                return true
            }
        }
        ByteCursor(BillingConnection(context, f_2(service, "billing")), 2).requestBillingOverride(j2_2(answered))
        assertEquals(3, answered.value)

        val result = CompletableDeferred<Any?>()
        val ok = BillingResult.newBuilder().setResponseCode(0).build()
        BillingSessionHolder(result).onPurchasesUpdated(ok, null)
        // Response code 0 with no purchases completes result with both values wrapped.
        assertEquals(SkuDetailsResult(ok, null), result.getCompleted())

        val opening = CaptureSessionState(SessionOpener(), SessionState.OPENING)
        BillingSessionHolder(opening).onFailure(IllegalStateException())
        val opened = CaptureSessionState(SessionOpener(), SessionState.OPENED)
        BillingSessionHolder(opened).onFailure(IllegalStateException())
        val canceled = CaptureSessionState(SessionOpener(), SessionState.CLOSED)
        BillingSessionHolder(canceled).onFailure(CancellationException())
        // A failure while opening releases the session, a failure after opening leaves it OPENED,
        // and a cancellation leaves CLOSED as it was.
        assertEquals(listOf(SessionState.RELEASED, SessionState.OPENED, SessionState.CLOSED), listOf(opening, opened, canceled).map { it.state })
        // Both failures that are not cancellations stop the opener.
        assertTrue(opening.opener.stopped && opened.opener.stopped)

        val camera = CameraCharacteristicsCompat.toCameraCharacteristicsCompat(ShadowCameraCharacteristics.newCameraCharacteristics(), "0")
        // Bare shadow characteristics yield the NONE default.
        assertSame(DynamicRangeDefaults.NONE, BillingSessionHolder.fromCharacteristics(camera))
    }
}
