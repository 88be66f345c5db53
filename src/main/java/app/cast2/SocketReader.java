package app.cast2;

import android.util.Log;

import java.io.InputStream;

import javax.net.ssl.SSLSocket;

/**
 * Coroutine body that reads once from the remote's TLS socket. An unconnected or closed socket
 * instead triggers handleDisconnect.
 */
public final class SocketReader extends M6.i_2 implements T6.e_2 {
    public final FireTvRemote owner;
    public final SSLSocket socket;

    public SocketReader(FireTvRemote fireTvRemote, SSLSocket sslSocket, K6.d_2 completion) {
        super(2, completion);
        this.owner = fireTvRemote;
        this.socket = sslSocket;
    }


    @Override
    public final K6.d_2 create(Object object, K6.d_2 completion) {
        // Each run gets a fresh instance carrying the same owner and socket.
        return new SocketReader(this.owner, this.socket, completion);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((SocketReader) create(object, (K6.d_2) object2)).invokeSuspend(G6.l.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        G6.l unit = G6.l.a;
        try {
            J4.G_2.b(obj);
            FireTvRemote fireTvRemote = this.owner;
            SSLSocket sslSocket = this.socket;
            if (!sslSocket.isConnected() || sslSocket.isClosed()) {
                fireTvRemote.handleDisconnect();
            } else {
                InputStream inputStream = sslSocket.getInputStream();
                byte[] buffer = new byte[1024];
                Log.d("FireTVRenderer", "reading data");
                // A single read of at most 1024 bytes. Anything longer stays in the stream for a
                // later read.
                inputStream.read(buffer);
                String str = new String(buffer, c7.a_2.a);
                Log.d("FireTVRenderer", " got data from " + fireTvRemote.friendlyName + " " + str);
                // Cleared after any successful read, whatever the content.
                fireTvRemote.awaitingData = false;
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
