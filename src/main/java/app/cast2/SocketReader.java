package app.cast2;

import android.util.Log;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

/**
 * Coroutine body that reads once from the remote's TLS socket. An unconnected or closed socket,
 * or one that the TV closes, instead triggers startDataPump (the reset).
 */
public final class SocketReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FireTvRemote owner;
    public final SSLSocket socket;
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)content-length: *(\\d+)");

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
                // One answer of at most 1024 bytes: reads go on until its headers and the
                // Content-Length bytes after them are in, as the TV may send them apart.
                int length = 0;
                String answer = "";
                while (length < buffer.length) {
                    int read = inputStream.read(buffer, length, buffer.length - length);
                    // The TV hung up: the remote resets, as for a closed socket.
                    if (read < 0) {
                        fireTvRemote.connecting = false;
                        fireTvRemote.startDataPump();
                        return unit;
                    }
                    length += read;
                    answer = new String(buffer, 0, length, Charsets.UTF_8);
                    int headersEnd = answer.indexOf("\r\n\r\n");
                    Matcher contentLength = CONTENT_LENGTH.matcher(answer);
                    if (headersEnd >= 0 && (!contentLength.find() || length >= headersEnd + 4 + Integer.parseInt(contentLength.group(1)))) break;
                }
                Log.d("FireTVRenderer", " got data from " + fireTvRemote.friendlyName + " " + answer);
                fireTvRemote.onAnswer(answer);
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
