package app.cast2

import android.app.Application
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteDescriptor
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteProviderDescriptor
import androidx.mediarouter.media.MediaRouter
import app.discovery.RendererManager
import com.google.android.gms.cast.CastDevice
import com.dornetor.controlmeister.model.TVAppModel
import com.sun.net.httpserver.HttpServer
import org.fourthline.cling.model.meta.DeviceDetails
import org.fourthline.cling.model.meta.ManufacturerDetails
import org.fourthline.cling.model.meta.ModelDetails
import org.fourthline.cling.model.meta.RemoteDevice
import org.fourthline.cling.model.meta.RemoteDeviceIdentity
import org.fourthline.cling.model.types.DeviceType
import org.fourthline.cling.model.types.UDN
import org.fourthline.cling.registry.Registry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.Collections
import kotlin.random.Random

/** A TV on loopback: it answers each path with what the handler gives and records the requests. */
class LoopbackTv(host: String, port: Int, private val answer: (String, String) -> Pair<Int, ByteArray>) {
    /**
     * The list is synchronized because handler threads add to it while the test reads it.
     */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val server = HttpServer.create(InetSocketAddress(host, port), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val target = "${exchange.requestMethod} ${exchange.requestURI}"
            // A request is recorded as "METHOD uri", followed by the body only when there is one.
            requests.add(if (body.isEmpty()) target else "$target $body")
            val (code, bytes) = answer(target, body)
            // An empty answer is sent with length -1, meaning no body. Any other answer is sent
            // with its exact length.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * This uses the port actually bound, so a requested port of 0 still yields a usable address.
     */
    val base = "http://$host:${server.address.port}"
    fun stop() = server.stop(0)
    /**
     * The filter runs under the list's lock, as iterating a synchronized list requires.
     */
    fun sent(prefix: String) = synchronized(requests) { requests.filter { it.startsWith(prefix) } }
}

// Discovery needs nothing of the app's own Application.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TvRenderersTest {
    private val tvs = ArrayList<LoopbackTv>()
    private val heard = Collections.synchronizedList(ArrayList<String>())
    private val listener = object : RendererListener {
        override fun hideRemote() { heard.add("hideRemote") }
        override fun showPairing() { heard.add("showPairing") }
        override fun showRemote() { heard.add("showRemote") }
    }

    @After
    fun stopTvs() {
        tvs.forEach { it.stop() }
        // The manager outlives the test: its posts are delivered before the main looper is reset.
        RendererManager.getInstance().clear()
        shadowOf(Looper.getMainLooper()).idle()
        // A fresh global router keeps routes and callbacks from leaking into the next test.
        MediaRouter.resetGlobalRouter()
    }

    private fun tv(host: String = "127.0.0.1", port: Int = 0, answer: (String, String) -> Pair<Int, ByteArray>) =
        LoopbackTv(host, port, answer).also { tvs.add(it) }

    /**
     * The descriptor URL points at a loopback TV, and its host becomes the renderer's host.
     */
    private fun device(udn: String, descriptor: String, type: DeviceType, name: String, maker: String) =
        RemoteDevice(
            RemoteDeviceIdentity(UDN(udn), URL(descriptor)), type,
            DeviceDetails(null, name, ManufacturerDetails(maker, null), ModelDetails("$maker model", null, "1", null))
        )

    /**
     * This polls for up to 10 seconds and idles the main looper each round so posted updates land.
     * On timeout it lists what every TV heard.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out; the TV heard ${tvs.map { it.requests }}" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun apps(renderer: BaseRenderer) = (renderer.appInfosLiveData.value as List<TVAppModel>?).orEmpty()

    private val ok = 200 to ByteArray(0)
    private val roku = DeviceType("roku-com", "player", 1)
    private val mediaRenderer = DeviceType("schemas-upnp-org", "MediaRenderer", 1)
    /**
     * Two apps are listed with ids 12 and 837. Each id should lead to one icon request.
     */
    private val rokuApps = """<apps><app id="12" type="appl" version="5.1">Netflix</app><app id="837">YouTube</app></apps>"""

    private fun rokuTv() = tv { target, _ ->
        when {
            target == "GET /query/apps" -> 200 to rokuApps.toByteArray()
            target.startsWith("GET /query/icon/") -> 200 to ByteArray(8)
            else -> ok
        }
    }

    @Test
    fun devicesFoundByUpnpBecomeTheirRenderers() {
        val rokuTv = rokuTv()
        val lgTv = tv { _, _ -> ok }
        val registry = Registry()
        registry.addListener(BrowseRegistryListener())
        val lg = device("uuid:lg", "${lgTv.base}/udap/dd.xml", mediaRenderer, "Living room", "LG Electronics")
        registry.addDevice(device("uuid:roku", "${rokuTv.base}/roku/dd.xml", roku, "Bedroom", "Roku"))
        registry.addDevice(lg)
        // A MediaRenderer from another maker makes no renderer, so only Bedroom and Living room
        // appear.
        registry.addDevice(device("uuid:sony", "${lgTv.base}/sony.xml", mediaRenderer, "Den", "Sony Corporation"))

        val manager = RendererManager.getInstance()
        val byName = manager.renderers.associateBy { it.friendlyName }
        assertEquals(setOf("Bedroom", "Living room"), byName.keys)
        assertTrue(byName["Bedroom"] is RokuRenderer)
        assertEquals("ROKU", byName["Bedroom"]!!.alias)
        assertTrue(byName["Living room"] is UdapRenderer)
        assertEquals("LGDLNATV", byName["Living room"]!!.alias)
        assertEquals("127.0.0.1", byName["Living room"]!!.host)
        // Products fill in later through the main thread, so the test waits for them.
        waitFor { manager.products.value?.size == 2 }

        // The same LG found again replaces its renderer; gone from the network, it leaves the list.
        manager.addUpnpDevice(lg)
        assertEquals(2, manager.renderers.size)
        registry.removeDevice(lg)
        assertEquals(listOf("Bedroom"), manager.renderers.map { it.friendlyName })
    }

    @Test
    fun rokuSendsKeysTextAndLaunchesAndListsItsApps() {
        val tv = rokuTv()
        val renderer = RokuRenderer(device("uuid:roku", "${tv.base}/roku/dd.xml", roku, "Bedroom", "Roku"))
        assertTrue(renderer.reachable)
        renderer.attachListener(listener)
        // A reachable Roku goes straight to the remote with no pairing step.
        assertEquals(listOf("showRemote"), heard)

        waitFor { apps(renderer).size == 2 }
        assertEquals(setOf("Netflix" to "12", "YouTube" to "837"), apps(renderer).map { it.title to it.id }.toSet())
        assertTrue(tv.sent("GET /query/icon/").containsAll(listOf("GET /query/icon/12", "GET /query/icon/837")))

        renderer.sendKey("ENTER")
        renderer.sendKey("ssap://audio/volumeUp")
        // Text goes one character at a time as Lit_ keys, URL-encoded. For "a b&" that is a, %20,
        // b, %26.
        renderer.sendText("a b&")
        renderer.launchItem(TVAppModel(null, "Netflix", "12"))
        // The launch is the last request, so waiting for it lets the whole order be checked.
        waitFor { tv.sent("POST /launch/").isNotEmpty() }
        assertEquals(
            listOf("/keypress/Select", "/keypress/VolumeUp", "/keypress/Lit_a", "/keypress/Lit_%20", "/keypress/Lit_b", "/keypress/Lit_%26", "/launch/12"),
            tv.sent("POST /").map { it.removePrefix("POST ") }
        )
    }

    @Test
    fun udapRendererPairsThenSendsCommandsAndListsApps() {
        // UDAP speaks on port 8080 of the TV, so this TV takes a loopback address of its own.
        val host = "127.0.${Random.nextInt(2, 250)}.${Random.nextInt(2, 250)}"
        val tv = tv(host, 8080) { target, body ->
            when {
                // A request to show the key is accepted. Only the key 123456 passes, and any other
                // pairing body gets 401.
                target == "POST /udap/api/pairing" && body.contains("showKey") -> ok
                target == "POST /udap/api/pairing" && body.contains("<value>123456</value>") -> ok
                target == "POST /udap/api/pairing" -> 401 to ByteArray(0)
                target.contains("target=applist_get") -> 200 to ("<envelope><dataList name=\"App List\"><data><auid>7</auid>" +
                    "<name>Netflix</name><type>2</type><icon_name>netflix.png</icon_name></data></dataList></envelope>").toByteArray()
                else -> ok
            }
        }
        val renderer = UdapRenderer(device("uuid:lg", "http://$host:8080/udap/dd.xml", mediaRenderer, "Living room", "LG Electronics"))

        renderer.attachListener(listener)
        waitFor { heard == listOf("showPairing") }
        // A wrong key brings the pairing screen up again and leaves the state at 2.
        renderer.sendPairingKey("000000")
        waitFor { heard == listOf("showPairing", "showPairing") }
        assertEquals(2, renderer.state)

        renderer.sendPairingKey("123456")
        waitFor { apps(renderer).size == 1 }
        assertEquals(1, renderer.state)
        assertEquals(listOf("showPairing", "showPairing", "showRemote"), heard)
        assertEquals("Netflix" to "7", apps(renderer)[0].let { it.title to it.id })
        // The icon is fetched by the auid and icon name from the app list.
        assertEquals(listOf("GET /udap/api/data?target=appicon_get&auid=7&appname=netflix.png"), tv.sent("GET /udap/api/data?target=appicon"))

        renderer.sendKey("UP")
        renderer.launchItem(apps(renderer)[0])
        waitFor { tv.sent("POST /udap/api/command").size == 2 }
        val commands = tv.sent("POST /udap/api/command")
        assertTrue(commands[0].endsWith("<name>HandleKeyInput</name><value>12</value></api></envelope>"))
        assertTrue(commands[1].contains("<name>AppExecute</name><auid>7</auid>"))
    }

    @Test
    fun unreachableRokuIsReportedSo() {
        // The port comes from a socket closed at once, so nothing listens there.
        val port = ServerSocket(0).use { it.localPort }
        val renderer = RokuRenderer(device("uuid:roku", "http://127.0.0.1:$port/roku/dd.xml", roku, "Attic", "Roku"))
        assertFalse(renderer.reachable)
        assertEquals(2, renderer.state)
        renderer.attachListener(listener)
        assertEquals(listOf("showPairing"), heard)

        // One that answered and then drops off the network is unreachable after its next check.
        val tv = rokuTv()
        val dropped = RokuRenderer(device("uuid:roku", "${tv.base}/roku/dd.xml", roku, "Den", "Roku"))
        assertTrue(dropped.reachable)
        tv.stop()
        // The main clock is moved on so the renderer's delayed reachability check comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        waitFor { !dropped.reachable }
        assertEquals(2, dropped.state)
    }

    @Test
    fun managerKeepsThePreferredRendererAndForgetsADisconnectedOne() {
        val manager = RendererManager.getInstance()
        // These renderers share host and name and differ only in alias, which decides which one is
        // kept.
        fun renderer(alias: String) = object : BaseRenderer() {
            override fun attachListener(rendererListener: RendererListener) {}
            override fun sendPairingKey(str: String) {}
        }.apply { host = "10.0.0.9"; friendlyName = "TV"; this.alias = alias }
        val native = renderer("LGTVNative")
        manager.addRenderer(native)
        // A DLNA renderer of the same TV loses to the native one; a blank alias loses to anything.
        assertFalse(manager.shouldAdd(renderer("LGDLNATV")))
        assertFalse(manager.shouldAdd(renderer("")))
        // A renderer with the same alias as the kept one is still accepted.
        assertTrue(renderer("LGTVNative").let { manager.shouldAdd(it) })
        assertEquals(native, manager.findRenderer("TV"))
        assertNull(manager.findRenderer("Other"))

        manager.setRenderer(native)
        assertEquals(native, RendererManager.activeRenderer())
        manager.disconnect(native)
        manager.refresh()
        // After disconnect and refresh, the active renderer is cleared while the native one stays
        // among the products.
        waitFor { manager.liveData.value == null && manager.products.value == listOf(native) }
        assertNull(RendererManager.activeRenderer())
    }

    @Test
    fun castRouteBecomesARenderer() {
        val context = RuntimeEnvironment.getApplication()
        // Discovery is set up before the provider is added, so the new route is seen.
        CastDiscoveryManager.initialize(context)
        // A Cast device as play-services-cast hands it over in a route's extras.
        val device = CastDevice::class.java.declaredConstructors.single().run {
            isAccessible = true
            newInstance("cast-1", "127.0.0.1", "Kitchen TV", "Chromecast", "1.0", 8009, null, 0, 0, null, null, 0, null, null, null, false, null, null, null)
        } as CastDevice
        val route = MediaRouteDescriptor.Builder("cast-1", "Kitchen TV")
            .addControlFilter(IntentFilter().apply { addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK) })
            .setExtras(Bundle().also { device.putInBundle(it) })
            .build()
        // This provider does nothing but publish the descriptor with the one route.
        val provider = object : MediaRouteProvider(context) {}
        provider.descriptor = MediaRouteProviderDescriptor.Builder().addRoute(route).build()
        MediaRouter.getInstance(context).addProvider(provider)

        // Router callbacks arrive through the main looper, which waitFor idles.
        waitFor { RendererManager.getInstance().renderers.isNotEmpty() }
        val renderer = RendererManager.getInstance().renderers.single()
        assertTrue(renderer is CastRenderer)
        assertEquals("Kitchen TV" to "127.0.0.1", renderer.friendlyName to renderer.host)
        // The same device seen again makes no second renderer.
        CastDiscoveryManager.instance.addDevice(device, MediaRouter.getInstance(context), null)
        assertEquals(1, RendererManager.getInstance().renderers.size)
    }
}
