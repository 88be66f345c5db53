/*
 * A ChannelFlowOperator that adds no transformation of its own. It wraps an upstream flow so that
 * the kotlinx ChannelFlow machinery can apply a context, buffer capacity and overflow policy to
 * it. Collecting it is collecting the upstream flow.
 */
package i7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public final class ChannelFlowOperatorImpl extends ChannelFlowOperator {
    /**
     * create rebuilds around the same flow with a new context and buffer. flowCollect forwards
     * collection to that flow and turns any non-suspending result into Unit.
     */
    public ChannelFlowOperatorImpl(Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        return new ChannelFlowOperatorImpl(this.flow, context, capacity, onBufferOverflow);
    }

    /**
     * Unwrapping returns the upstream flow itself, which drops this operator's context and buffer
     * settings.
     */
    @Override
    public final Flow dropChannelOperators() {
        return this.flow;
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation completion) {
        Object collect = this.flow.collect(collector, completion);
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
