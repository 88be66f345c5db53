/*
 * Drives an Android TV remote over TLS sockets. Construction fills a table from command names to
 * Android key codes, then opens a socket on the pairing port at once. attachListener then either
 * reuses a connected session, sends a pairing request on the open socket, or opens the socket
 * first. sendPairingKey hashes the RSA modulus and exponent of the client and server certificates,
 * plus the pin the user types, and sends the digest. sendKey turns a command name into a small key
 * message. The TLS context is built from the shared keyManagers and is retried later if those are
 * not set yet.
 */
package app.cast2

import android.util.Log
import android.view.KeyEvent
import androidx.mediarouter.media.MediaRouter
import app.applist.bytesToCsv
import app.applist.hexToBytes
import app.cast3.CastTrustManager
import asn1.Asn1Decoder
import camera.pipeline.DispatchRunnable
import com.google.android.gms.cast.CastDevice
import com.dornetor.controlmeister.model.PairingMessage
import com.dornetor.controlmeister.model.PairingRequest
import java.net.Inet4Address
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

/**
 * The route and router are accepted but not stored. Identity and address come from the CastDevice
 * alone.
 */
class CastRenderer(
        device: CastDevice,
        router: MediaRouter,
        route: MediaRouter.RouteInfo?
) : SocketRenderer() {

    @JvmField
    var appName: String? = null

    @JvmField
    val logTag = "Castrenderer"

    /**
     * The pairing connection uses pairingPort; the command connection, opened once paired, uses
     * commandPort.
     */
    @JvmField var pairingPort = 6467
    @JvmField var commandPort = 6466

    /**
     * Maps the command names callers pass to Android key codes. Several names share one code: PLAY
     * and PAUSE both toggle play, BACK and EXIT both go back, and POWER shares its code with the
     * ssap turnOff command. Names missing from the map are ignored by sendKey.
     */
    val keyCodes = HashMap<String, Int>()

    init {
        friendlyName = device.friendlyName

        this.modelName = device.modelName
        this.uniqueId = device.deviceId

        val address = device.ipAddress
        // An IPv4 address is used first.
        if (address is Inet4Address) {
            this.host = address.hostAddress
        }

        // Falls back to the device address of any family only when host is still the empty string.
        if (this.host == "") {
            this.host = device.ipAddress?.hostAddress
        }

        this.alias = "CAST"

        keyCodes["0"] = KeyEvent.KEYCODE_0
        keyCodes["1"] = KeyEvent.KEYCODE_1
        keyCodes["2"] = KeyEvent.KEYCODE_2
        keyCodes["3"] = KeyEvent.KEYCODE_3
        keyCodes["4"] = KeyEvent.KEYCODE_4
        keyCodes["5"] = KeyEvent.KEYCODE_5
        keyCodes["6"] = KeyEvent.KEYCODE_6
        keyCodes["7"] = KeyEvent.KEYCODE_7
        keyCodes["8"] = KeyEvent.KEYCODE_8
        keyCodes["9"] = KeyEvent.KEYCODE_9

        keyCodes["SOURCE"] = KeyEvent.KEYCODE_TV_INPUT
        keyCodes["MUTE"] = KeyEvent.KEYCODE_MUTE
        keyCodes["ssap://audio/volumeUp"] = KeyEvent.KEYCODE_VOLUME_UP
        keyCodes["ssap://audio/volumeDown"] = KeyEvent.KEYCODE_VOLUME_DOWN
        keyCodes["ssap://tv/channelUp"] = KeyEvent.KEYCODE_CHANNEL_UP
        keyCodes["ssap://tv/channelDown"] = KeyEvent.KEYCODE_CHANNEL_DOWN

        keyCodes["ENTER"] = KeyEvent.KEYCODE_ENTER
        keyCodes["REWIND"] = KeyEvent.KEYCODE_MEDIA_REWIND

        keyCodes["PLAY"] = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        keyCodes["PAUSE"] = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE

        keyCodes["STOP"] = KeyEvent.KEYCODE_MEDIA_STOP
        keyCodes["FASTFORWARD"] = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        keyCodes["HOME"] = KeyEvent.KEYCODE_HOME
        keyCodes["channel"] = KeyEvent.KEYCODE_LAST_CHANNEL
        keyCodes["guide"] = KeyEvent.KEYCODE_GUIDE

        keyCodes["MENU"] = KeyEvent.KEYCODE_SETTINGS
        keyCodes["INFO"] = KeyEvent.KEYCODE_MENU

        keyCodes["BACK"] = KeyEvent.KEYCODE_BACK
        keyCodes["EXIT"] = KeyEvent.KEYCODE_BACK

        keyCodes["UP"] = KeyEvent.KEYCODE_DPAD_UP
        keyCodes["DOWN"] = KeyEvent.KEYCODE_DPAD_DOWN
        keyCodes["LEFT"] = KeyEvent.KEYCODE_DPAD_LEFT
        keyCodes["RIGHT"] = KeyEvent.KEYCODE_DPAD_RIGHT

        keyCodes["ssap://system/turnOff"] = KeyEvent.KEYCODE_TV_POWER
        keyCodes["POWER"] = KeyEvent.KEYCODE_TV_POWER

        // The TLS context is only built once keyManagers is set. If it is still null here,
        // withSslContext builds it later.
        try {
            // With no shared key managers yet, no context is built here. The socket is still
            // opened, and that opening path is where withSslContext is used.
            keyManagers?.let { km ->
                this.sslContext = SSLContext.getInstance("TLS")
                this.sslContext?.init(
                        km,
                        arrayOf<TrustManager>(
                                CastTrustManager("atvremote", this)
                        ),
                        null
                )
            }
            openSslSocket(null, pairingPort, 0)
        } catch (e: NoSuchAlgorithmException) {
            // Turned into an unchecked exception, so a platform without TLS fails while
            // constructing the renderer.
            throw RuntimeException(e)
        }

        Log.d(
                "Castrenderer",
                "Castrenderer ${this.friendlyName} with alias ${this.alias} model Name ${modelName}"
        )
    }

    /**
     * Replaces the listener on every path except the last one. There the listener is handed to
     * DispatchRunnable, which runs after the pairing socket opens.
     */
    override fun attachListener(listener: RendererListener?) {
        Log.d(logTag, "connectDevice");
        // In this code, state 1 means the session is already connected. In that case only the
        // listener is swapped and the command socket is reopened.
        if (this.state == 1) {
            Log.d(logTag, "already connected");
            this.listener = listener
            launch(OpenCommandSocketJob(this, null))
        } else if (socket != null && socket?.isConnected == true && socket?.isClosed == false) {
            sendPairingRequest()
            this.state = 4
            this.listener = listener
        } else {
            openSslSocket(
                    DispatchRunnable(
                            this,
                            listener,
                            17
                    ),
                    pairingPort,
                    3
            )
        }
    }

    override fun sendKey(key: String?) {
        Log.d(logTag, "keyPressed val $key")
        if (key == null) return
        // A null key, or one not found in keyCodes, returns silently without queuing anything.
        val keyCode = keyCodes[key] ?: return

        // key codes above 127 take two bytes
        if (keyCode > 127) {
            // keyCode.toByte() keeps only the low 8 bits of the code. The two arrays differ in one
            // header byte and in the extra 0x01 byte.
            val byteArray = byteArrayOf(
                    0x52, 0x05, 0x08, keyCode.toByte(), 0x01, 0x10, 0x03
            )
            enqueueData("keyPressed val $key", byteArray)
        } else {
            val byteArray = byteArrayOf(
                    0x52, 0x04, 0x08, keyCode.toByte(), 0x10, 0x03
            )
            enqueueData("keyPressed val $key", byteArray)
        }
    }

    override fun sendTouchClick() {
        this.sendKey("ENTER")
    }

    /**
     * Horizontal and vertical moves are checked on their own, so a swipe of x=1500 and y=-500
     * sends RIGHT and then UP. Moves within ±1000 on x and ±400 on y send nothing on that axis.
     */
    override fun sendSwipe(x: Float, y: Float) {
        if (x > 1000f){
            this.sendKey("RIGHT")
        } else if (x < -1000f){
            this.sendKey("LEFT")
        }
        if (y > 400f) {
            this.sendKey("DOWN")
        } else if (y < -400f){
            this.sendKey("UP")
        }
    }

    override fun sendPairingKey(key: String?) {
        if (key == null) return

        // These stay empty if clientCertificate is null. The ready check below then skips hashing,
        // so nothing is sent.
        var clientModulusBytes = ByteArray(0)
        var clientExponentBytes = ByteArray(0)

        // Both branches give a sign-free modulus and an exponent as byte arrays. They get there by
        // different routes: a non-RSA key type goes through the ASN.1 hex parse, while an
        // RSAPublicKey uses BigInteger.toByteArray.
        clientCertificate?.publicKey?.let { clientPublicKey ->
            if (clientPublicKey !is RSAPublicKey) {
                Log.d(logTag, "Cast to RSAPublicKey failed")

                val clientModulusExponentPair =
                        parseModulusAndExponent(clientPublicKey)

                Log.d(logTag, "Client Modulus: ${clientModulusExponentPair.first ?: "N/A"}")
                Log.d(logTag, "Client Exponent: ${clientModulusExponentPair.second ?: "N/A"}")

                clientModulusBytes = clientModulusExponentPair.first?.hexToBytes() ?: run {
                    Log.d(logTag, "Error : Failed to extract byteArray of clientModulus")
                    // Returns from sendPairingKey itself, so a failed parse sends no pin.
                    return
                }

                clientExponentBytes = clientModulusExponentPair.second?.hexToBytes() ?: run {
                    Log.d(logTag, "Error : Failed to extract byteArray of clientExponent")
                    return
                }
            } else {
                clientModulusBytes = clientPublicKey.modulus.toByteArray()
                // BigInteger.toByteArray adds a leading 0x00 sign byte when the top bit of the
                // modulus is set. Stripping it leaves the unsigned magnitude. The exponent is not
                // stripped; 65537, for example, comes out as 01 00 01.
                if (clientModulusBytes[0] == 0x00.toByte()) {
                    clientModulusBytes = clientModulusBytes.sliceArray(1 until clientModulusBytes.size)
                }

                clientExponentBytes = clientPublicKey.publicExponent.toByteArray()

                Log.d(
                        logTag,
                        "clientPublicKeyModulusBytes = ${clientModulusBytes.bytesToCsv()}, clientPublicKeyExponentBytes=${clientExponentBytes.bytesToCsv()}"
                )
            }

            Log.d(logTag, "Client Key : $clientPublicKey")
        }

        var encodedPinByte: ByteArray? = null

        // Hashing happens only when the instance is ready and a client certificate exists.
        // certificate is the server's and is asserted non-null with !!.
        if (ready && clientCertificate != null) {
            val serverPublicKey = certificate!!.publicKey

            var serverModulusBytes = ByteArray(0)
            var serverExponentBytes = ByteArray(0)

            if (serverPublicKey !is RSAPublicKey) {
                Log.d(logTag, "Cast to serverPublicKey failed")

                val serverPublicKeyModulusExponentPair =
                        parseModulusAndExponent(serverPublicKey)

                Log.d(logTag, "Server Modulus: ${serverPublicKeyModulusExponentPair.first ?: "N/A"}")
                Log.d(logTag, "Server Exponent: ${serverPublicKeyModulusExponentPair.second ?: "N/A"}")

                serverModulusBytes =
                        serverPublicKeyModulusExponentPair.first?.hexToBytes() ?: run {
                            Log.d(logTag, "Error : Failed to extract byteArray of serverModulus")
                            return
                        }

                serverExponentBytes =
                        serverPublicKeyModulusExponentPair.second?.hexToBytes() ?: run {
                            Log.d(logTag, "Error : Failed to extract byteArray of serverExponent")
                            return
                        }
            } else {
                serverModulusBytes = serverPublicKey.modulus.toByteArray()

                if (serverModulusBytes[0] == 0x00.toByte()) {
                    serverModulusBytes =
                            serverModulusBytes.sliceArray(1 until serverModulusBytes.size)
                }
                serverExponentBytes = serverPublicKey.publicExponent.toByteArray()

                Log.d(
                        logTag,
                        "serverPublicKeyModulusBytes = ${serverModulusBytes.bytesToCsv()}, serverPublicKeyExponentBytes=${serverExponentBytes.bytesToCsv()}"
                )
            }

            Log.d(logTag, "creating messageDigest")

            // The order of the update calls matters: client modulus, client exponent, server
            // modulus, server exponent, and then the pin bytes. Changing the order gives a
            // different digest.
            val messageDigest = MessageDigest.getInstance("SHA-256").apply {
                update(clientModulusBytes)
                update(clientExponentBytes)
                update(serverModulusBytes)
                update(serverExponentBytes)
            }

            Log.d(logTag, "updated messageDigest")

            // Only the last four characters are used; "12AB34", for example, gives "AB34". A key
            // shorter than four characters is used whole.
            val pin = key.takeLast(4)

            val codeBytes = pin.hexToBytes()

            // If the pin is not valid hex, no digest is produced and nothing is sent.
            if (codeBytes != null) {
                messageDigest.apply {
                    update(codeBytes)
                    encodedPinByte = digest()
                }
            }
        }

        encodedPinByte?.let {
            // header of the message that carries the 32-byte encoded pin
            val byteArray = byteArrayOf(
                    0x08.toByte(),
                    0x02.toByte(),
                    0x10.toByte(),
                    0xc8.toByte(),
                    0x01.toByte(),
                    0xc2.toByte(),
                    0x02.toByte(),
                    0x22.toByte(),
                    0x0a.toByte(),
                    0x20.toByte()
            )

            // SHA-256 always gives 32 bytes, so the message is the 10-byte header plus 32 bytes,
            // 42 bytes in all.
            val message = byteArray + it

            enqueueData("sendEncodedPin", message)
        }
    }

    /**
     * Builds the TLS context lazily, then runs runnable (the RetryRunnable of openSslSocket). If
     * keyManagers is still missing and retries > 0, it retries after 5 s with one retry fewer. A
     * context that already exists is left as it is.
     */
    override fun withSslContext(runnable: Runnable, retries: Int) {
        // Only the creation of the context is guarded. Once it exists, every later call runs the
        // runnable at once.
        if (sslContext == null) {
            keyManagers?.let { km ->
                this.sslContext = SSLContext.getInstance("TLS")
                this.sslContext?.init(
                        km,
                        arrayOf<TrustManager>(
                                CastTrustManager("atvremote", this)
                        ),
                        null
                )
            } ?: run {
                if (retries > 0)
                    handler.postDelayed(RetryRunnable(this, (runnable as RetryRunnable).task, runnable.port, retries, 1), 5000)
                return
            }
        }
        runnable.run()
    }

    /**
     * While a connection is still in progress, the call re-posts itself every 500 ms until
     * connecting is false. Then it starts a SocketDataReader on the current socket.
     */
    override fun setBufferSize(size: Int) {
        if (connecting) {
            val retryRunnable = Runnable { setBufferSize(size) }
            handler.postDelayed(retryRunnable, 500);
            return
        }
        // If the socket is null, nothing starts and connecting stays false.
        this.socket?.let {
            connecting = true
            launch(SocketDataReader(it, this, size, null))
        }
    }

    /**
     * Reads the key's encoded bytes as a SEQUENCE that holds two INTEGERs, the modulus and then
     * the exponent. It returns both as hex strings. Any exception while parsing gives a pair of
     * nulls, and the callers treat that as a reason to stop.
     */
    fun parseModulusAndExponent(key: PublicKey): Pair<String?, String?> {

        val encoded = key.encoded

        try {
            // Create an ASN1Decoder to parse the ASN.1 data
            val asn1Decoder = Asn1Decoder(encoded)

            Log.d(logTag, "got asn1Decoder with ${encoded.size}")

            // Skip the outer SEQUENCE
            if (encoded[asn1Decoder.position] != 0x30.toByte()) {
                // Thrown here, and caught by the handler below, which turns it into the null pair.
                throw IllegalArgumentException("Expected sequence")
            }
            asn1Decoder.position++ // Move past the sequence tag

            // Skip the length field (it's just the length of the sequence, we don't need it)
            asn1Decoder.readLength()

            Log.d(logTag, "enetered seq")

            // Parse modulus (first INTEGER)
            val modulusBytes = asn1Decoder.readInteger()

            Log.d(
                    logTag,
                    "modulusBytes : ${modulusBytes.joinToString(", ") { HexByteFormatter(0)(it) }}"
            )

            // The modulus hex loses its first byte (the DER sign byte 00) before it is returned,
            // while the exponent hex is returned unchanged.
            val modulusHex = modulusBytes.joinToString("") { HexByteFormatter(1)(it) }

            // Parse exponent (second INTEGER)
            val exponentBytes = asn1Decoder.readInteger()

            Log.d(logTag, "exponentBytes : ${exponentBytes.joinToString(", ") { HexByteFormatter(2)(it) }}")

            val exponentHex = exponentBytes.joinToString("") { HexByteFormatter(3)(it) }

            return Pair(modulusHex.drop(2), exponentHex)

        } catch (e: Exception) {
            // Log and handle any parsing errors
            Log.d(logTag, "Error parsing public key data: ${e.message}")
            e.printStackTrace()

            return Pair(null, null)
        }
    }

    /**
     * Sends a PairingRequest with default fields, wrapped in a PairingMessage. The bytes are
     * logged as UTF-8 text only for debugging.
     */
    fun sendPairingRequest() {
        val pairingPayload = PairingRequest()
        val pairingMessage = PairingMessage()
        pairingMessage.pairingRequest = pairingPayload

        val byteArray = pairingMessage.encode()

        Log.d(logTag, "byteArray=${String(byteArray, Charsets.UTF_8)}")

        enqueueData("sendPairingMessage", byteArray)
    }

    companion object {
        /**
         * Shared by every CastRenderer. keyManagers must be set before any TLS context can be
         * built. clientCertificate supplies the client half of the pairing hash.
         */
        var keyManagers: Array<KeyManager>? = null
        var clientCertificate: X509Certificate? = null
    }
}
