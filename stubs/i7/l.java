// A stand-in for the collector of kotlinx.coroutines' ChannelFlowTransformLatest, a compiler-made
// class there: for each value it cancels the transform started for the previous value and waits
// for it to end, then starts the transform of this value undispatched. i7.TransformLatestEmitFrame is its suspension
// frame (label, result, and the value kept in value).
package i7;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChildCancelledException;

public final class l implements FlowCollector<Object> {
    private final CoroutineScope scope;
    private final ChannelFlowTransformLatest owner;
    private final FlowCollector collector;
    private Job previous;

    l(CoroutineScope scope, ChannelFlowTransformLatest owner, FlowCollector collector) {
        this.scope = scope;
        this.owner = owner;
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {
        TransformLatestEmitFrame frame;
        if (completion instanceof TransformLatestEmitFrame && (((TransformLatestEmitFrame) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (TransformLatestEmitFrame) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new TransformLatestEmitFrame(this, completion);
        }
        if (frame.label == 0) {
            Job job = previous;
            if (job != null) {
                job.cancel(new ChildCancelledException());
                frame.value = value;
                frame.label = 1;
                if (job.join(frame) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            }
        } else {
            ResultKt.throwOnFailure(frame.result);
            value = frame.value;
        }
        Object current = value;
        previous = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                (s, c) -> ((Function3) owner.transform).invoke(collector, current, c));
        return Unit.INSTANCE;
    }
}
