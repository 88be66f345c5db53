/*
 * Shares a current value, initially null, through an AtomicReference, next to a Mutex that starts
 * unlocked. collectOn runs a Listener for this state and callback inside a new coroutine scope,
 * which suspends until all of its children finish.
 */
package springanimation;

import java.util.concurrent.atomic.AtomicReference;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class FlowState {
    public final AtomicReference current = new AtomicReference(null);
    public final Mutex scope = MutexKt.Mutex(false);

    public static final Object collectOn(FlowState flowState, Function1 valueCallback, Continuation continuationImpl) {
        return CoroutineScopeKt.coroutineScope(new Listener(flowState, valueCallback, null), continuationImpl);
    }
}
