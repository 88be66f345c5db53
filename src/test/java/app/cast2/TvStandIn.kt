package app.cast2

import java.io.DataInputStream
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

// The TVs' key and certificate (src/test/resources/tv/tv.p12), which also serve as the app's
// client certificate.
object TvStandIn {
    /**
     * The key store and the key inside it both open with the same password, which the key manager
     * factory needs again below.
     */
    val keyStore: KeyStore = KeyStore.getInstance("PKCS12").apply {
        TvStandIn::class.java.getResourceAsStream("/tv/tv.p12").use { load(it, "password".toCharArray()) }
    }
    val certificate = keyStore.getCertificate("tv") as X509Certificate
    val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        .apply { init(keyStore, "password".toCharArray()) }.keyManagers
    val sslContext: SSLContext = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }

    // Reads one message behind its varint length, as SendQueueJob writes it.
    fun readMessage(input: DataInputStream): ByteArray {
        var size = 0
        var shift = 0
        do {
            val next = input.readUnsignedByte()
            // Each byte adds its low 7 bits, lowest group first, and a set high bit means more
            // bytes follow: 0xAC 0x02 gives 44 + 2 × 128 = 300.
            size = size or ((next and 127) shl shift)
            shift += 7
        } while (next > 127)
        // readFully blocks until all size bytes arrive, and throws EOFException if the stream ends
        // first.
        return ByteArray(size).also { input.readFully(it) }
    }
}
