package app.cast2

import app.cast3.CastTrustManager
import app.http.HttpClient
import app.http.RequestBodies
import app.http.RequestBuilder
import org.json.JSONObject
import ui.SheetBinding
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

class FireTvRemote : SocketRenderer() {
    // The DIAL port that launches the remote app, and the TLS port of its PIN requests.
    @JvmField var dialPort = 8009
    @JvmField var pinPort = 8080

    /**
     * Begins the connection process asynchronously.
     *
     * @param l Listener for callbacks
     */
    override fun attachListener(l: RendererListener?) {
        listener = l
        val url = "http://" + host + ":$dialPort/apps/FireTVRemote"
        val client = HttpClient()
        val requestBody = RequestBodies.create(null, ByteArray(0))
        val request = RequestBuilder().url(url).method("POST", requestBody).build()
        val callback = SheetBinding(l, this)

        // The client's dispatcher queues the call and shares the per-host counter with any running
        // or ready call to the same host, so both count toward one 5-per-host limit.
        client.newCall(request).enqueue(callback)
    }

    /**
     * Sends the PIN that the TV shows back to it over the same TLS socket.
     */
    override fun sendPairingKey(key: String?) {
        val payload = JSONObject().put("pin", key).toString().toByteArray()
        val headers = "Host: $host:8080\r\nContent-Type: application/json; charset=utf-8\r\n" +
                "x-api-key: 0987654321\r\nContent-Length: ${payload.size}\r\nConnection: keep-alive\r\n\r\n"
        enqueueData("pin verify", ("POST /v1/FireTV/pin/verify HTTP/1.1\r\n" + headers).toByteArray() + payload)
    }

    override fun sendText(text: String) {
        TODO("Not yet implemented")
    }

    override fun postDelayed(r: Runnable, i: Int) {
        if (sslContext == null) {
            val k = keyManagers

            // Without key managers, the check is reposted every 5000 ms while i is positive. Once
            // they exist, the TLS context is built a single time and r runs.
            if (k == null) {
                if (i > 0) {
                    val effect = Runnable { postDelayed(r, i - 1) }

                    handler.postDelayed(effect, 5000)
                }
                return
            } else {
                sslContext = SSLContext.getInstance("TLS")

                sslContext?.init(k, arrayOf<TrustManager>(CastTrustManager("Amazon", this)), null)
            }
        }
        r.run()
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

                launch(SocketReader(this, it, null))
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
