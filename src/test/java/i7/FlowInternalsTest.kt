package i7

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class FlowInternalsTest {
    @Test
    fun operatorsForwardValuesAndContext() = runBlocking {
        // Values pass through unchanged and in order.
        assertEquals(listOf(1, 2, 3), ChannelFlowOperatorImpl(flowOf(1, 2, 3), EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND).toList())
        // The transform of 1 is still waiting when 2 arrives, so it is cancelled and only 2 gets through.
        val transform: suspend FlowCollector<Int>.(Int) -> Unit = { if (it == 1) delay(10_000); emit(it * 10) }
        // The cast is needed because the constructor takes an untyped Function3.
        @Suppress("UNCHECKED_CAST")
        val latest = ChannelFlowTransformLatest(transform as Function3<Any?, Any?, Any?, Any?>, flowOf(1, 2), EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)
        assertEquals(listOf(20), latest.toList())

        // Each emitted value is sent into the producing coroutine's channel.
        val channel = produce<Any?> { (SendingCollector(this) as FlowCollector<Any?>).emit(5) }
        assertEquals(5, channel.receive())

        val context = CoroutineName("tv") + Dispatchers.Unconfined
        // Lookups go to the wrapped context. fold visits only the name and the dispatcher, so the
        // count is 2.
        val downstream: CoroutineContext = DownstreamExceptionContext(context, IllegalStateException())
        assertEquals(CoroutineName("tv"), downstream[CoroutineName])
        assertEquals(Dispatchers.Unconfined, downstream.minusKey(CoroutineName))
        assertEquals(2, downstream.fold(0) { n, _ -> n + 1 })

        var resumed: Result<Any?>? = null
        // The frame reports the context it was given, and resumes the wrapped continuation with
        // the same result.
        val frame: Continuation<Any?> = StackFrameContinuation(Continuation<Any?>(EmptyCoroutineContext) { resumed = it }, context)
        assertSame(context, frame.context)
        frame.resumeWith(Result.success(7))
        assertEquals(7, resumed!!.getOrNull())
    }
}
