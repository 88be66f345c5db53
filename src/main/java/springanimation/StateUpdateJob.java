package springanimation;

public final class StateUpdateJob extends M6.i_2 implements T6.c_2 {
    public final Object input;
    public final StateOwner owner;

    public StateUpdateJob(StateOwner owner, Object obj, K6.d_2 continuation) {
        super(1, continuation);
        this.owner = owner;
        this.input = obj;
    }

    @Override
    public final K6.d_2 create(K6.d_2 continuation) {
        return new StateUpdateJob(this.owner, this.input, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        // A fresh job is built for each continuation and run with the unit value; invoke returns
        // unit whatever invokeSuspend yields.
        StateUpdateJob job = (StateUpdateJob) create((K6.d_2) obj);
        G6.l unit = G6.l.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        J4.G_2.b(obj);
        StateOwner owner = this.owner;
        // Local state is set up before the value is computed; the same value then goes to the flow
        // first, then to current.
        StateOwner.initializeLocal(owner);
        Object value = StateOwner.computeValue(owner, this.input);
        owner.holder.flow.setValue(value);
        owner.current.setValue(value);
        return G6.l.a;
    }
}
