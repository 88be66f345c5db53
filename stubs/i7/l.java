// A stand-in for the collector of kotlinx.coroutines' ChannelFlowTransformLatest, a compiler-made
// class there: for each value it cancels the transform started for the previous value and waits
// for it to end, then starts the transform of this value undispatched. i7.k_2 is its suspension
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
    private final n_2 owner;
    private final FlowCollector collector;
    private Job previous;

    l(CoroutineScope scope, n_2 owner, FlowCollector collector) {
        this.scope = scope;
        this.owner = owner;
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {
        k_2 frame;
        if (completion instanceof k_2 && (((k_2) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (k_2) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new k_2(this, completion);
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
