/*
 * A ChannelFlowOperator that carries a transform lambda next to its upstream flow. On collection,
 * flowCollect starts m with this operator and the collector inside coroutineScope. That call
 * returns only after every child coroutine started in that scope has finished, and the
 * COROUTINE_SUSPENDED marker is passed back so that the caller suspends.
 */
package i7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public final class ChannelFlowTransformLatest extends ChannelFlowOperator {
    public final SuspendLambda transform;

    public ChannelFlowTransformLatest(Function3 transform, Flow flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
        // The cast means only SuspendLambda transforms are accepted; anything else throws
        // ClassCastException. flowCollect runs m through coroutineScope.
        this.transform = (SuspendLambda) transform;
    }

    @Override
    public final ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        // The stored lambda is cast back to Function3 to fit the constructor; the transform and
        // the flow are reused and only the settings change.
        return new ChannelFlowTransformLatest((Function3) this.transform, this.flow, context, capacity, onBufferOverflow);
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation completion) {
        Object result = CoroutineScopeKt.coroutineScope(new m(this, collector, null), completion);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
