package app.cast2

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.cast3.CastTrustManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import ui.DialLaunchCallback
import java.util.concurrent.ConcurrentLinkedQueue
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

class FireTvRemote : SocketRenderer() {
    // The DIAL port that launches the remote app, and the TLS port of its PIN requests.
    @JvmField var dialPort = 8009
    @JvmField var pinPort = 8080
    // The token that the TV gives for the right PIN; every later request carries it.
    @JvmField var clientToken = ""
    // The requests whose answers are due, in the order that the TV answers them.
    private val unanswered = ConcurrentLinkedQueue<String>()

    /**
     * Begins the connection process asynchronously.
     *
     * @param listener Listener for callbacks
     */
    override fun attachListener(listener: RendererListener?) {
        this.listener = listener
        unanswered.clear()
        unanswered.add("/v1/FireTV/pin/display")
        val url = "http://" + host + ":$dialPort/apps/FireTVRemote"
        val client = OkHttpClient()
        val requestBody = RequestBody.create(null, ByteArray(0))
        val request = Request.Builder().url(url).method("POST", requestBody).build()
        val callback = DialLaunchCallback(listener, this)

        // The client's dispatcher queues the call and shares the per-host counter with any running
        // or ready call to the same host, so both count toward one 5-per-host limit.
        client.newCall(request).enqueue(callback)
    }

    /**
     * Sends the PIN that the TV shows back to it over the same TLS socket.
     */
    override fun sendPairingKey(key: String?) {
        post("/v1/FireTV/pin/verify", JSONObject().put("pin", key).toString())
    }

    /**
     * Hears each answer that SocketReader reads, in the order of the requests. The answer to the PIN
     * is a 200 whose description holds the client token; an empty one or another status is a wrong PIN.
     */
    fun onAnswer(answer: String) {
        if (unanswered.poll() != "/v1/FireTV/pin/verify") return
        val token = if (answer.startsWith("HTTP/1.1 200")) {
            runCatching { JSONObject(answer.substringAfter("\r\n\r\n")).optString("description") }.getOrDefault("")
        } else ""
        // Screens hear the answer on the main thread.
        Handler(Looper.getMainLooper()).post {
            if (token.isNotEmpty()) {
                clientToken = token
                state = 1
                listener?.showRemote()
            } else {
                listener?.showPairing()
            }
        }
    }

    override fun sendKey(key: String?) {
        when (key) {
            "UP", "DOWN", "LEFT", "RIGHT", "ENTER" -> {
                val action = if (key == "ENTER") "select" else "dpad_" + key.lowercase()
                for (type in arrayOf("keyDown", "keyUp")) {
                    post("/v1/FireTV?action=$action", JSONObject().put("keyActionType", type).toString())
                }
            }
            "HOME", "BACK", "EXIT", "MENU" -> post("/v1/FireTV?action=" + (if (key == "EXIT") "back" else key.lowercase()), "")
            "PLAY", "PAUSE" -> post("/v1/media?action=play", "")
            "REWIND", "FASTFORWARD" -> {
                val payload = JSONObject().put("direction", if (key == "REWIND") "backward" else "forward")
                    .put("durationInSeconds", "10").put("speed", "1")
                post("/v1/media?action=scan", payload.toString())
            }
            "RANDOMCHANNEL" -> super.sendKey(key)
            // Volume, mute, power, digits, channels and the source have no Fire TV request.
            else -> Log.d("FireTVRenderer", "no Fire TV request for $key")
        }
    }

    /**
     * The keyboard's enter action is the select key; a deleted character has no Fire TV request.
     */
    override fun sendText(text: String) {
        when (text) {
            "ENTER" -> sendKey("ENTER")
            "DELETE" -> Log.d("FireTVRenderer", "no Fire TV request for DELETE")
            else -> post("/v1/FireTV/text", JSONObject().put("text", text).toString())
        }
    }

    // Writes a request to the TLS socket with PinDisplayTask's headers, and the client token once
    // the TV has given one.
    private fun post(path: String, body: String) {
        val payload = body.toByteArray()
        unanswered.add(path)
        val token = if (clientToken.isEmpty()) "" else "x-client-token: $clientToken\r\n"
        val headers = "Host: $host:8080\r\nContent-Type: application/json; charset=utf-8\r\n" +
                "x-api-key: 0987654321\r\n${token}Content-Length: ${payload.size}\r\nConnection: keep-alive\r\n\r\n"
        enqueueData(path, ("POST $path HTTP/1.1\r\n" + headers).toByteArray() + payload)
    }

    override fun withSslContext(onReady: Runnable, retries: Int) {
        if (sslContext == null) {
            val managers = keyManagers

            // Without key managers, the check is reposted every 5000 ms while retries is positive. Once
            // they exist, the TLS context is built a single time and onReady runs.
            if (managers == null) {
                if (retries > 0) {
                    val retry = Runnable { withSslContext(onReady, retries - 1) }

                    handler.postDelayed(retry, 5000)
                }
                return
            } else {
                sslContext = SSLContext.getInstance("TLS")

                sslContext?.init(managers, arrayOf<TrustManager>(CastTrustManager("Amazon", this)), null)
            }
        }
        onReady.run()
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
         * This is shared by all instances, and withSslContext waits until it is set.
         */
        @JvmField
        var keyManagers: Array<KeyManager>? = null
    }
}
