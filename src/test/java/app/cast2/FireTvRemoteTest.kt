package app.cast2

import android.app.Application
import android.os.Looper
import app.discovery.RendererManager
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FireTvRemoteTest {
    private val requests = LinkedBlockingQueue<String>()

    // The Fire TV: DIAL launches its remote app on plain HTTP, the PIN requests come over TLS.
    private val dial = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The body is read before answering. The reply is 201, and length -1 means no body
        // follows.
        createContext("/") { it.requestBody.readBytes(); requests.add("${it.requestMethod} ${it.requestURI}"); it.sendResponseHeaders(201, -1); it.close() }
        start()
    }
    private val pin = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(TvStandIn.sslContext)
        createContext("/") {
            val request = String(it.requestBody.readBytes())
            requests.add("${it.requestMethod} ${it.requestURI} ${it.requestHeaders.getFirst("x-api-key")} ${it.requestHeaders.getFirst("x-client-token")} $request")
            // The right PIN, 1234, gets a client token; a wrong one an empty description.
            val description = if (!it.requestURI.path.endsWith("/verify")) "OK" else if (request.contains("1234")) "token1" else ""
            val body = JSONObject().put("description", description).toString().toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.write(body)
            it.close()
        }
        start()
    }

    @After
    fun tearDown() {
        // A delay of 0 stops each server at once, without waiting for open exchanges.
        dial.stop(0)
        pin.stop(0)
    }

    @Test
    fun launchesTheRemoteAppShowsThePinAndVerifiesIt() {
        // The key managers live on FireTvRemote itself and are set before any remote is built.
        FireTvRemote.keyManagers = TvStandIn.keyManagers
        val shown = LinkedBlockingQueue<String>()
        val remote = FireTvRemote()
        // As discovery sets it up: raw HTTP goes out without the length byte.
        remote.host = "127.0.0.1"
        remote.enabled = false
        remote.dialPort = dial.address.port
        remote.pinPort = pin.address.port
        remote.attachListener(object : RendererListener {
            override fun hideRemote() { shown.add("hideRemote") }
            override fun showPairing() { shown.add("showPairing") }
            override fun showRemote() { shown.add("showRemote") }
        })
        assertEquals("POST /apps/FireTVRemote", requests.poll(10, TimeUnit.SECONDS))
        assertEquals("showPairing", shown.poll(10, TimeUnit.SECONDS))
        // Each recorded line reads method, URI, API key, client token, body. The token is null
        // until a PIN is verified.
        assertEquals("POST /v1/FireTV/pin/display 0987654321 null {\"friendlyName\":\"Fire Stick Remote\"}", requests.poll(10, TimeUnit.SECONDS))
        remote.sendPairingKey("0000")
        assertEquals("POST /v1/FireTV/pin/verify 0987654321 null {\"pin\":\"0000\"}", requests.poll(10, TimeUnit.SECONDS))
        // A wrong PIN brings the pairing screen up again instead of resetting the remote.
        assertEquals("showPairing", await(shown))
        remote.sendPairingKey("1234")
        assertEquals("POST /v1/FireTV/pin/verify 0987654321 null {\"pin\":\"1234\"}", requests.poll(10, TimeUnit.SECONDS))
        assertEquals("showRemote", await(shown))
        assertEquals(1, remote.state)
        remote.sendKey("UP")
        // A key is sent as a keyDown then a keyUp request, each carrying the token from the verify
        // answer.
        assertEquals("POST /v1/FireTV?action=dpad_up 0987654321 token1 {\"keyActionType\":\"keyDown\"}", requests.poll(10, TimeUnit.SECONDS))
        assertEquals("POST /v1/FireTV?action=dpad_up 0987654321 token1 {\"keyActionType\":\"keyUp\"}", requests.poll(10, TimeUnit.SECONDS))
        remote.sendText("a")
        assertEquals("POST /v1/FireTV/text 0987654321 token1 {\"text\":\"a\"}", requests.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun aTvThatHangsUpResetsTheRemote() {
        FireTvRemote.keyManagers = TvStandIn.keyManagers
        // This TV reads the PIN display request and closes the connection without answering.
        val hangUp = TvStandIn.sslContext.serverSocketFactory.createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
        // One read of up to 1024 bytes is enough to see the request line. The connection then
        // closes with no reply.
        thread(isDaemon = true) { hangUp.accept().use { requests.add(String(ByteArray(1024).let { b -> b.copyOf(it.getInputStream().read(b)) })) } }
        val remote = FireTvRemote()
        remote.host = "127.0.0.1"
        remote.enabled = false
        remote.dialPort = dial.address.port
        remote.pinPort = hangUp.localPort
        RendererManager.getInstance().setRenderer(remote)
        // Even with a null listener, the remote launches the app and asks for the PIN.
        remote.attachListener(null)
        assertEquals("POST /apps/FireTVRemote", requests.poll(10, TimeUnit.SECONDS))
        assertTrue(requests.poll(10, TimeUnit.SECONDS)!!.startsWith("POST /v1/FireTV/pin/display "))
        val deadline = System.currentTimeMillis() + 10000
        while (remote.state != 2 && System.currentTimeMillis() < deadline) {
            // The reset comes from another thread, so the main clock is advanced while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(true, remote.socket!!.isClosed)
        // Posted main-thread work runs so the manager has dropped the remote before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(RendererManager.getInstance().currentRenderer)
        hangUp.close()
    }

    // The answer to the PIN reaches the screen on the main thread, which runs as the test waits;
    // its clock keeps pace, so the remote's delayed reads run.
    private fun await(shown: LinkedBlockingQueue<String>): String? {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shown.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }
}
