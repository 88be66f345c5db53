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

public final class n_2 extends ChannelFlowOperator {
    public final SuspendLambda x;

    public n_2(Function3 transform, Flow flow, CoroutineContext context, int i, BufferOverflow i2) {
        super(flow, context, i, i2);
        // The cast means only SuspendLambda transforms are accepted; anything else throws
        // ClassCastException. flowCollect runs m through coroutineScope.
        this.x = (SuspendLambda) transform;
    }

    @Override
    public final ChannelFlow create(CoroutineContext context, int i, BufferOverflow i2) {
        return new n_2((Function3) this.x, this.flow, context, i, i2);
    }

    @Override
    public final Object flowCollect(FlowCollector collector, Continuation completion) {
        Object g = CoroutineScopeKt.coroutineScope(new m(this, collector, null), completion);
        return g == CoroutineSingletons.COROUTINE_SUSPENDED ? g : Unit.INSTANCE;
    }
}
