package springanimation;

import java.util.concurrent.atomic.AtomicReference;

public final class FlowState {
    /**
     * Starts as null. collectOn passes this state and the callback to a new Listener.
     */
    public final AtomicReference current = new AtomicReference(null);
    public final m7.d_2 scope = m7.e_2.a();

    public static final Object collectOn(FlowState flowState, T6.c_2 valueCallback, M6.i_2 continuationImpl) {
        return e7.y_2.g(new Listener(flowState, valueCallback, null), continuationImpl);
    }
}
