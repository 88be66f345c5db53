package app.cast2

import android.app.Application
import android.os.Looper
import androidx.mediarouter.media.MediaRouter
import org.robolectric.RuntimeEnvironment
import app.discovery.RendererManager
import com.dornetor.controlmeister.model.PairingEncoding
import com.dornetor.controlmeister.model.PairingMessage
import com.dornetor.controlmeister.model.PairingOptions
import com.dornetor.controlmeister.model.PairingRequest
import com.google.android.gms.cast.CastDevice
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.Socket
import java.security.MessageDigest
import java.security.interfaces.RSAPublicKey
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastRendererTest {
    private val ok = byteArrayOf(8, 2, 16, 200.toByte(), 1)
    private val pairingServer = TvStandIn.sslContext.serverSocketFactory.createServerSocket(0, 5, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
    private val commandServer = TvStandIn.sslContext.serverSocketFactory.createServerSocket(0, 5, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
    private val events = LinkedBlockingQueue<String>()
    private val commands = LinkedBlockingQueue<ByteArray>()
    private lateinit var renderer: CastRenderer

    private val listener = object : RendererListener {
        override fun hideRemote() { events.add("hideRemote") }
        override fun showPairing() { events.add("showPairing") }
        override fun showRemote() { events.add("showRemote") }
    }

    @Before
    fun setUp() {
        CastRenderer.keyManagers = null
        CastRenderer.clientCertificate = TvStandIn.certificate
        // CastDevice has one hidden constructor, called by reflection. The id, loopback host,
        // names and port 8009 are given, and the rest is left null, zero or empty.
        val device = CastDevice::class.java.declaredConstructors.single().let {
            it.isAccessible = true
            it.newInstance("tv-1", "127.0.0.1", "Living room", "Chromecast", "1", 8009, ArrayList<Any>(), 0, 0, null, null, 0, null, null, null, false, null, null, null)
        } as CastDevice
        val router = MediaRouter.getInstance(RuntimeEnvironment.getApplication())
        // Without key managers yet, the constructor makes no attempt of its own on the default port.
        renderer = CastRenderer(device, router, null)
        // The keys are set only after construction, together with the test ports, so later
        // connections go to these two servers.
        CastRenderer.keyManagers = TvStandIn.keyManagers
        renderer.pairingPort = pairingServer.localPort
        renderer.commandPort = commandServer.localPort
        // The TV's command socket: every remote message it gets is kept.
        thread(isDaemon = true) {
            while (true) {
                // accept throws once tearDown closes the server, which ends this loop.
                val socket = runCatching { commandServer.accept() }.getOrNull() ?: break
                val input = DataInputStream(socket.getInputStream())
                // Each connection gets its own reader, so a reconnect after a drop is heard as
                // well. The reader stops when its socket closes.
                thread(isDaemon = true) { runCatching { while (true) commands.add(TvStandIn.readMessage(input)) } }
                commandSockets.add(socket)
            }
        }
    }

    @After
    fun tearDown() {
        pairingServer.close()
        commandServer.close()
        MediaRouter.resetGlobalRouter()
    }

    /**
     * The accepted command sockets are kept so a test can drop a connection from the TV's side.
     */
    private val commandSockets = LinkedBlockingQueue<Socket>()

    private fun send(output: OutputStream, message: ByteArray) {
        // A single length byte frames each message, so a message sent from here must stay under
        // 256 bytes.
        output.write(byteArrayOf(message.size.toByte()) + message)
        output.flush()
    }

    private fun modulusAndExponent(key: RSAPublicKey) =
        key.modulus.toByteArray().let { if (it[0] == 0.toByte()) it.copyOfRange(1, it.size) else it } + key.publicExponent.toByteArray()

    // The TV's pairing side: request, options and configuration are answered; the secret is checked
    // against the PIN the TV shows, whose last four hex digits go into the hash.
    private fun pairOnce(shownPin: String) {
        val socket = pairingServer.accept()
        val input = DataInputStream(socket.getInputStream())
        val output = socket.getOutputStream()
        assertArrayEquals(PairingMessage().apply { pairingRequest = PairingRequest() }.encode(), TvStandIn.readMessage(input))
        send(output, ok + byteArrayOf(0x5A, 0))
        val options = PairingOptions().apply { inputEncoding = PairingEncoding(); outputEncoding = PairingEncoding() }
        assertArrayEquals(PairingMessage().apply { pairingOptions = options }.encode(), TvStandIn.readMessage(input))
        send(output, ok + byteArrayOf(0xA2.toByte(), 1, 8, 10, 4, 8, 3, 16, 6, 24, 1))
        assertArrayEquals(ok + byteArrayOf(0xF2.toByte(), 1, 8, 10, 4, 8, 3, 16, 6, 16, 1), TvStandIn.readMessage(input))
        send(output, ok + byteArrayOf(0xFA.toByte(), 1, 0))
        events.add("paired socket")
        val secret = TvStandIn.readMessage(input)
        val key = TvStandIn.certificate.publicKey as RSAPublicKey
        val digest = MessageDigest.getInstance("SHA-256").digest(modulusAndExponent(key) + modulusAndExponent(key) + shownPin.takeLast(4).chunked(2).map { it.toInt(16).toByte() })
        // A secret that differs, as from a mistyped PIN, gets the error reply instead of the
        // acknowledgement.
        if (secret.contentEquals(ok + byteArrayOf(0xC2.toByte(), 2, 0x22, 0x0A, 0x20) + digest)) {
            send(output, ok + byteArrayOf(0xCA.toByte(), 2, 0))
        } else {
            send(output, byteArrayOf(8, 2, 16, 0x90.toByte(), 3))
        }
    }

    private fun await(event: String) {
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            // The main thread's clock keeps pace, so the renderer's delayed retries run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (events.poll(50, TimeUnit.MILLISECONDS) == event) return
        }
        throw AssertionError("no $event")
    }

    private fun pair(typedPin: String, shownPin: String) {
        // The TV side runs on its own thread because accept blocks until the renderer connects.
        val tv = thread { pairOnce(shownPin) }
        renderer.attachListener(listener)
        // The PIN is typed only after the TV has acknowledged the configuration, as the renderer
        // waits at the secret step.
        await("paired socket")
        renderer.sendPairingKey(typedPin)
        // The join is bounded so a stuck TV thread cannot hang the test.
        tv.join(10000)
    }

    @Test
    fun pairsThenSendsKeysAsRemoteMessages() {
        pair("A1B2C3", "A1B2C3")
        await("showRemote")
        assertEquals(1, renderer.state)
        renderer.sendKey("UP")
        assertArrayEquals(byteArrayOf(0x52, 4, 8, 19, 16, 3), commands.poll(10, TimeUnit.SECONDS))
        renderer.sendKey("ssap://tv/channelUp")
        assertArrayEquals(byteArrayOf(0x52, 5, 8, 166.toByte(), 1, 16, 3), commands.poll(10, TimeUnit.SECONDS))
        // A message over 255 bytes reaches the TV whole.
        val long = ByteArray(300) { it.toByte() }
        renderer.enqueueData("long", long)
        assertArrayEquals(long, commands.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun wrongPinResetsTheConnection() {
        RendererManager.getInstance().setRenderer(renderer)
        pair("A1FFFF", "A1B2C3")
        val deadline = System.currentTimeMillis() + 10000
        // The reset happens on the renderer's own thread. The main looper is advanced as well, so
        // work posted there runs.
        while (renderer.state != 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(2, renderer.state)
        assertEquals(true, renderer.socket!!.isClosed)
        // This runs what is still posted to the main thread before checking that the manager let
        // the renderer go.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, RendererManager.getInstance().currentRenderer)
    }

    @Test
    fun reconnectsAfterTheSocketDrops() {
        pair("A1B2C3", "A1B2C3")
        await("showRemote")
        // The TV drops the command connection; the next key fails to go out and resets the renderer.
        commandSockets.poll(10, TimeUnit.SECONDS)!!.apply { setSoLinger(true, 0) }.close()
        val deadline = System.currentTimeMillis() + 10000
        while (renderer.state != 2 && System.currentTimeMillis() < deadline) {
            // Keys go out until one fails, because a single write can still land in the socket
            // buffer.
            renderer.sendKey("UP")
            Thread.sleep(100)
        }
        assertEquals(2, renderer.state)
        // The send job of the dropped socket drains the keys still queued before pairing starts again.
        Thread.sleep(1000)
        pair("A1B2C3", "A1B2C3")
        await("showRemote")
        assertEquals(1, renderer.state)
    }
}
