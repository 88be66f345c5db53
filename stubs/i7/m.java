// A stand-in for the coroutineScope block of kotlinx.coroutines' ChannelFlowTransformLatest, a
// compiler-made class there: it collects the upstream flow of i7.ChannelFlowTransformLatest with an i7.l bound to the new
// scope. ChannelFlowOperator keeps that flow protected to its own package, so it is read by
// reflection.
package i7;

import java.lang.reflect.Field;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public final class m implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final ChannelFlowTransformLatest owner;
    private final FlowCollector collector;

    public m(ChannelFlowTransformLatest owner, FlowCollector collector, Continuation completion) {
        this.owner = owner;
        this.collector = collector;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        Flow upstream;
        try {
            Field flow = ChannelFlowOperator.class.getDeclaredField("flow");
            flow.setAccessible(true);
            upstream = (Flow) flow.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return upstream.collect(new l(scope, owner, collector), completion);
    }
}
