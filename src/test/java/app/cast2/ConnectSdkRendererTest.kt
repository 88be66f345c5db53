package app.cast2

import android.app.Application
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.service.WebOSTVService
import com.dornetor.controlmeister.model.TVAppModel
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectSdkRendererTest {
    private val server = MockWebServer()
    private val requests = LinkedBlockingQueue<String>()
    private val pointer = LinkedBlockingQueue<String>()

    // The webOS TV: registers the app, answers each request by id, and names its pointer socket.
    private val tv = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = JSONObject(text)
            val payload = when (message.optString("uri")) {
                "" -> return webSocket.send(JSONObject().put("type", "registered").put("id", "register").put("payload", JSONObject().put("client-key", "key")).toString()).let {}
                "ssap://com.webos.service.networkinput/getPointerInputSocket" -> JSONObject().put("socketPath", server.url("/pointer").toString().replace("http", "ws"))
                "ssap://tv/getExternalInputList" -> JSONObject().put("devices", org.json.JSONArray())
                "ssap://com.webos.applicationManager/listLaunchPoints" -> JSONObject().put("launchPoints", org.json.JSONArray())
                else -> JSONObject().put("sessionId", "s1")
            }
            // Each request is recorded as "uri payload", with the payload part empty when the
            // request has none.
            requests.add("${message.optString("uri")} ${message.optJSONObject("payload") ?: ""}")
            // A reply carries its request's id so the client can pair them up.
            webSocket.send(JSONObject().put("type", "response").put("id", message.getString("id")).put("payload", payload).toString())
        }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun connectsSendsAKeyAndLaunchesAnApp() {
        // MockWebServer hands out enqueued responses in order: first the TV's main socket, then
        // the pointer socket.
        server.enqueue(MockResponse().withWebSocketUpgrade(tv))
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { pointer.add(text) }
        }))
        val device = ConnectableDevice("127.0.0.1", "LG TV", "OLED", "55")
        val renderer = ConnectSdkRenderer()
        renderer.connectableDevice = device
        renderer.webOsService = WebOSTVService(device, server.port)
        val shown = LinkedBlockingQueue<String>()
        renderer.attachListener(object : RendererListener {
            override fun hideRemote() { shown.add("hideRemote") }
            override fun showPairing() { shown.add("showPairing") }
            override fun showRemote() { shown.add("showRemote") }
        })
        assertEquals("showRemote", shown.poll(10, TimeUnit.SECONDS))
        assertEquals(1, renderer.state)
        // The first pointer message is the warm-up move of onDeviceReady.
        assertEquals("type:move\ndx:0.0\ndy:0.0\ndown:0\n\n", pointer.poll(10, TimeUnit.SECONDS))
        renderer.sendKey("UP")
        assertEquals("type:button\nname:UP\n\n", pointer.poll(10, TimeUnit.SECONDS))
        renderer.sendText("DELETE")
        assertEquals("ssap://com.webos.service.ime/deleteCharacters {\"count\":1}", next("ssap://com.webos.service.ime/deleteCharacters"))
        val app = TVAppModel(null, "Netflix", "netflix")
        // The app is added to the list before it is launched.
        renderer.appList.add(app)
        renderer.launchItem(app)
        assertEquals("ssap://system.launcher/launch {\"id\":\"netflix\"}", next("ssap://system.launcher/launch"))
    }

    // The next request to the given URI; others, such as onDeviceReady's, are passed by.
    private fun next(uri: String): String? {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            // A short poll lets the deadline be checked between requests.
            val request = requests.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (request.startsWith(uri)) return request
        }
        return null
    }
}
