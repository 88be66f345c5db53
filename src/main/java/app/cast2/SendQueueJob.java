/*
 * Drains a SocketRenderer's dataQueue over one SSL socket from a coroutine. Each entry pairs the
 * bytes to send with a tag used only in logs, and while the renderer's enabled flag is set the
 * bytes are preceded by their length as a varint. Entries are polled one at a time until the queue
 * is empty, and then sending is cleared. A failed write is logged, startDataPump is called on the
 * renderer and the loop moves on, because poll has already removed the failed entry. invoke runs
 * invokeSuspend directly, so draining ends before invoke returns.
 */
package app.cast2;

import app.applist.CertUtilsKt;

import android.util.Log;

import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SendQueueJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocketRenderer renderer;
    public final SSLSocket socket;

    public SendQueueJob(SocketRenderer socketRenderer, SSLSocket sSLSocket, Continuation continuation) {
        super(2, continuation);
        this.renderer = socketRenderer;
        this.socket = sSLSocket;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SendQueueJob(this.renderer, this.socket, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SendQueueJob sendQueueJob = (SendQueueJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        sendQueueJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Socket socket;
        socket = this.socket;
        // Rethrows if the coroutine resumed with a failure result, before anything is sent.
        ResultKt.throwOnFailure(obj);
            while (true) {
                SocketRenderer socketRenderer = this.renderer;
                // The size is read again on every pass, so entries queued while draining are sent
                // by this same job.
                int queued = socketRenderer.dataQueue.size();
                if (queued > 0) {
                    Pair pair = (Pair) socketRenderer.dataQueue.poll();
                    byte[] data = (byte[]) pair.getFirst();
                    String tag = (String) pair.getSecond();
                    Log.d("KRenderer", "GlobalScope");
                    try {
                        // Socket.isConnected stays true once a socket has connected, even after
                        // close, so this catches only a socket that never connected. The write
                        // below is still attempted on it.
                        if (!socket.isConnected()) {
                            socketRenderer.startDataPump();
                        }
                        OutputStream outputStream = socket.getOutputStream();
                        if (socketRenderer.enabled) {
                            // The length prefix is a varint: seven bits a byte, low bits first,
                            // the top bit set while more follow, e.g. 300 is sent as -84, 2.
                            int size = data.length;
                            Log.d("KRenderer", "sending data size " + size + " for " + tag);
                            // Counted in unsigned bytes, 127 and below take one byte, and 128 goes
                            // out as 128 and then 1.
                            for (; size > 127; size >>>= 7) {
                                outputStream.write((size & 127) | 128);
                            }
                            // write(int) keeps only the low eight bits, and after the loop size is
                            // at most 127.
                            outputStream.write(size);
                            outputStream.flush();
                            Log.d("KRenderer", "wrote size");
                        }
                        try {
                            outputStream.write(data);
                            outputStream.flush();
                            Log.d("KRenderer", "wrote data" + CertUtilsKt.bytesToCsv(data) + " for " + tag);
                            socketRenderer.setBufferSize(1024);
                            continue;
                        } catch (Exception exception) {
                            Log.e("KRenderer", "sending data failed. " + exception.getLocalizedMessage() + CertUtilsKt.bytesToCsv(data) + " for " + tag);
                            socketRenderer.startDataPump();
                            continue;
                        }
                    } catch (Exception exception2) {
                        Log.e("KRenderer", "sending size failed. " + exception2.getLocalizedMessage());
                        socketRenderer.startDataPump();
                        continue;
                    }
                }
                // The only way out of the loop, reached when the queue is found empty.
                this.renderer.sending = false;
                return Unit.INSTANCE;
            }
    }
}
