package i7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class k_2 extends ContinuationImpl {
    public int x;
    public Object s;
    public final l u;
    public l a;
    public Object k;

    public k_2(l collector, Continuation completion) {
        super(completion);
        u = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        s = obj;
        // Stores the result in s and sets the top bit of x, then re-enters u.emit with this frame.
        x |= Integer.MIN_VALUE;
        return u.emit(null, this);
    }
}
