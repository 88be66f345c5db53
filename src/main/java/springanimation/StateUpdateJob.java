/*
 * A one-parameter suspend lambda whose body prepares the owner's local state, computes a value
 * from the stored input, and publishes it first to the holder's flow and then to the owner's
 * current state. invoke creates a fresh copy bound to the given continuation and runs its body at
 * once. The body never suspends, so the result is always Unit.
 */
package springanimation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class StateUpdateJob extends SuspendLambda implements Function1<Object, Object> {
    public final Object input;
    public final StateOwner owner;

    public StateUpdateJob(StateOwner owner, Object obj, Continuation continuation) {
        super(1, continuation);
        this.owner = owner;
        this.input = obj;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new StateUpdateJob(this.owner, this.input, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        StateUpdateJob job = (StateUpdateJob) create((Continuation) obj);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed result carries a failure, before any state is touched.
        ResultKt.throwOnFailure(obj);
        StateOwner owner = this.owner;
        StateOwner.initializeLocal(owner);
        Object value = StateOwner.computeValue(owner, this.input);
        owner.holder.flow.setValue(value);
        owner.current.setValue(value);
        return Unit.INSTANCE;
    }
}
