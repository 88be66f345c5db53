/*
 * Starts a suspend block as a coroutine: it builds the continuation with receiver and completion,
 * routes it through the context's dispatcher, then resumes it with Unit, honouring cancellation.
 */
package app.applist;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStarter {
    public static void startCoroutine(Function2 block, AbstractCoroutine receiver, AbstractCoroutine completion) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)), Unit.INSTANCE, null);
        } catch (Throwable th) {
            // A failure during startup is handed to the completion coroutine before being rethrown
            // to the caller.
            completion.resumeWith(ResultKt.createFailure(th));
            throw th;
        }
    }
}
