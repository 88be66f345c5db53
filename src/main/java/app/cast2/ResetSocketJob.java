/*
 * Tears down a SocketRenderer's connection from a coroutine. It closes the socket if one exists,
 * empties dataQueue, clears sending and sets state to 2, then has RendererManager disconnect the
 * renderer and refresh. invoke builds a fresh copy bound to the given continuation and runs
 * invokeSuspend at once, so the reset finishes before invoke returns. Any failure, including an
 * IOException from close, is rethrown unchanged through sneakyThrow, and the steps after it are
 * then skipped.
 */
package app.cast2;

import app.discovery.RendererManager;
import java.net.Socket;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetSocketJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocketRenderer renderer;

    public ResetSocketJob(SocketRenderer socketRenderer, Continuation continuation) {
        super(2, continuation);
        this.renderer = socketRenderer;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetSocketJob(this.renderer, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResetSocketJob resetSocketJob = (ResetSocketJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resetSocketJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // Rethrows if the coroutine was resumed with a failure result instead of Unit.
            ResultKt.throwOnFailure(obj);
            SocketRenderer socketRenderer = this.renderer;
            Socket socket = socketRenderer.socket;
            if (socket != null) {
                socket.close();
            }
            socketRenderer.dataQueue.clear();
            socketRenderer.sending = false;
            socketRenderer.state = 2;
            // This renderer is unpicked only if it is the current one.
            RendererManager.getInstance().disconnect(socketRenderer);
            RendererManager.getInstance().refresh();
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions such as the IOException from close() unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
