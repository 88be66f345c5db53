package app.cast2;

import android.util.Log;

import java.io.InputStream;

import javax.net.ssl.SSLSocket;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

/**
 * Coroutine body that reads once from the remote's TLS socket. An unconnected or closed socket
 * instead triggers startDataPump (the reset).
 */
public final class SocketReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FireTvRemote owner;
    public final SSLSocket socket;

    public SocketReader(FireTvRemote fireTvRemote, SSLSocket sslSocket, Continuation completion) {
        super(2, completion);
        this.owner = fireTvRemote;
        this.socket = sslSocket;
    }


    @Override
    public final Continuation create(Object object, Continuation completion) {
        // Each run gets a fresh instance carrying the same owner and socket.
        return new SocketReader(this.owner, this.socket, completion);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((SocketReader) create(object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        try {
            ResultKt.throwOnFailure(obj);
            FireTvRemote fireTvRemote = this.owner;
            SSLSocket sslSocket = this.socket;
            if (!sslSocket.isConnected() || sslSocket.isClosed()) {
                fireTvRemote.startDataPump();
            } else {
                InputStream inputStream = sslSocket.getInputStream();
                byte[] buffer = new byte[1024];
                Log.d("FireTVRenderer", "reading data");
                // A single read of at most 1024 bytes. Anything longer stays in the stream for a
                // later read.
                inputStream.read(buffer);
                String str = new String(buffer, Charsets.UTF_8);
                Log.d("FireTVRenderer", " got data from " + fireTvRemote.friendlyName + " " + str);
                // Cleared after any successful read, whatever the content.
                fireTvRemote.connecting = false;
            }
            return unit;
        } catch (Throwable th) {
            // Any throwable, checked ones included, propagates unchanged to the caller.
            throw sneakyThrow(th);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
