package com.dornetor.controlmeister.model

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class PairingMessageTest {
    /**
     * Shared prefix of every encoded message in these tests.
     */
    private val header = byteArrayOf(8, 2, 16, 200.toByte(), 1)

    @Test
    fun requestIsEncodedAsPoloPairingRequest() {
        val message = PairingMessage()
        message.pairingRequest = PairingRequest()
        val names = byteArrayOf(10, 15) + "androidtvremote".toByteArray() + byteArrayOf(18, 17) + "LG Remote Control".toByteArray()
        // The encoded request is followed by its own length in bytes.
        assertArrayEquals(header + byteArrayOf(82, names.size.toByte()) + names, message.encode())
    }

    @Test
    fun optionsAreEncodedAsHexSixInputRole() {
        val options = PairingOptions()
        options.inputEncoding = PairingEncoding()
        options.outputEncoding = PairingEncoding()
        val message = PairingMessage()
        message.pairingOptions = options
        // Both encodings are built with defaults, so the same bytes appear twice.
        val body = byteArrayOf(-94, 1, 14, 10, 4, 8, 3, 16, 6, 18, 4, 8, 3, 16, 6, 24, 1)
        assertArrayEquals(header + body, message.encode())
    }
}
