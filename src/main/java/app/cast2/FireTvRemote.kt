package app.cast2

import app.cast3.CastTrustManager
import app.http.HttpClient
import app.http.HttpUrl
import app.http.RequestBodies
import app.http.RequestBuilder
import connection.AsyncCall
import connection.RealCall
import encoding.ProtoEncoderConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import platform.Platform
import tasks.DelayedRunnable
import ui.SheetBinding
import java.util.ArrayDeque
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

class FireTvRemote : SocketRenderer() {
    /**
     * Begins the connection process asynchronously.
     *
     * @param l Listener for callbacks
     */
    override fun connect(l: Listener) {
        listener = l
        val url = ProtoEncoderConfig.concat(StringBuilder("http://"), host, ":8009/apps/FireTVRemote")
        val client = HttpClient()
        val requestBody = RequestBodies.create(null, ByteArray(0))
        val request = RequestBuilder().url(url).method("POST", requestBody).build()
        val call = RealCall(client, request)
        val callback = SheetBinding(l, url, this, 9)

        // The same steps as a dispatcher enqueue, done by hand so the per-host counter can be
        // shared.
        if (call.executed.compareAndSet(false, true)) {
            call.callStackTrace = Platform.current.callStackTrace()
            val dispatcher = client.dispatcher
            val asyncCall = AsyncCall(call, callback)
            // The deques are read and changed under the dispatcher's own lock, which
            // promoteReadyCalls also takes.
            synchronized(dispatcher) {
                (dispatcher.readyCalls as ArrayDeque<AsyncCall>).add(asyncCall)
                val hostString = (request.url as HttpUrl).host

                // Mutate the AsyncCall so that it shares the AtomicInteger of an existing
                // running or ready call to the same host.
                val existingCall = (dispatcher.runningCalls as ArrayDeque<AsyncCall>).find {
                    (it.call.originalRequest.url as HttpUrl).host == hostString
                } ?: (dispatcher.readyCalls as ArrayDeque<AsyncCall>).find {
                    (it.call.originalRequest.url as HttpUrl).host == hostString
                }
                // A search of readyCalls can return the new call itself, and sharing its own
                // counter changes nothing. Otherwise both calls then count toward one 5-per-host
                // limit.
                if (existingCall != null) {
                    asyncCall.callsPerHost = existingCall.callsPerHost
                }
            }
            dispatcher.promoteReadyCalls()
        } else {
            throw IllegalStateException("Already Executed")
        }
    }

    override fun sendText(text: String) {
        TODO("Not yet implemented")
    }

    override fun postDelayed(r: Runnable, i: Int) {
        if (sslContext == null) {
            val k = keyManagers

            // Without key managers, the check is reposted every 5000 ms while i is positive. Once
            // they exist, the TLS context is built a single time.
            if (k == null) {
                if (i > 0) {
                    val effect = DelayedRunnable(this, r, i, 2)

                    handler.postDelayed(effect, 5000)
                }
            } else {
                sslContext = SSLContext.getInstance("TLS")

                sslContext?.init(k, arrayOf<TrustManager>(CastTrustManager("Amazon", this)), null)
            }
        }
    }

    override fun setBufferSize(size: Int) {
        // While a reader is starting, the call is reposted every 500 ms. A null socket does
        // nothing.
        if (connecting) {
            handler.postDelayed(PinDisplayTask(this, 0), 500)
        } else {
            socket?.let {
                // The flag is set before launch, so a repeat call reposts itself instead of
                // starting a second reader.
                connecting = true

                GlobalScope.launch(Dispatchers.IO) { SocketReader(this@FireTvRemote, it).run() }
            }
        }
    }

    companion object {
        /**
         * This is shared by all instances, and postDelayed waits until it is set.
         */
        @JvmField
        var keyManagers: Array<KeyManager>? = null
    }
}
