package app.cast2

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FireTvRemoteTest {
    private val requests = LinkedBlockingQueue<String>()

    // The Fire TV: DIAL launches its remote app on plain HTTP, the PIN requests come over TLS.
    private val dial = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { it.requestBody.readBytes(); requests.add("${it.requestMethod} ${it.requestURI}"); it.sendResponseHeaders(201, -1); it.close() }
        start()
    }
    private val pin = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(TvStandIn.sslContext)
        createContext("/") {
            requests.add("${it.requestMethod} ${it.requestURI} ${it.requestHeaders.getFirst("x-api-key")} ${String(it.requestBody.readBytes())}")
            val body = JSONObject().put("description", "OK").toString().toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.write(body)
            it.close()
        }
        start()
    }

    @After
    fun tearDown() {
        dial.stop(0)
        pin.stop(0)
    }

    @Test
    fun launchesTheRemoteAppShowsThePinAndVerifiesIt() {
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
        assertEquals("POST /v1/FireTV/pin/display 0987654321 {\"friendlyName\":\"Fire Stick Remote\"}", requests.poll(10, TimeUnit.SECONDS))
        remote.sendPairingKey("1234")
        assertEquals("POST /v1/FireTV/pin/verify 0987654321 {\"pin\":\"1234\"}", requests.poll(10, TimeUnit.SECONDS))
    }
}
