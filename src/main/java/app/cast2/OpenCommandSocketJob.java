/*
 * A Kotlin coroutine lambda that, when run, opens its renderer's command connection on commandPort
 * through openSslSocket, passing a DispatchRunnable built from the renderer. create makes a fresh
 * copy bound to a new continuation. invoke runs that copy's body at once and returns Unit.
 */
package app.cast2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine step that opens its renderer's command connection once it is paired.
 */
public final class OpenCommandSocketJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CastRenderer renderer;

    public OpenCommandSocketJob(CastRenderer castRenderer, Continuation continuation) {
        // Arity 2 matches the two-argument Function2 this lambda implements.
        super(2, continuation);
        this.renderer = castRenderer;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new OpenCommandSocketJob(this.renderer, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        ((OpenCommandSocketJob) create(obj, (Continuation) obj2)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result from the previous step is rethrown here, before any socket is opened.
        ResultKt.throwOnFailure(obj);
        CastRenderer castRenderer = this.renderer;
        // Opens the command port; the 3 is passed through to openSslSocket.
        castRenderer.openSslSocket(new DispatchRunnable(0, castRenderer), castRenderer.commandPort, 3);
        return Unit.INSTANCE;
    }
}
