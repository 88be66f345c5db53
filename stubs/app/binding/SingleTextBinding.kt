// Stand-in for the byte readers of Tink's Ed25519 (not served here): three or four bytes read
// little-endian from an offset.
package app.binding

object SingleTextBinding {
    @JvmStatic
    fun readInt(bytes: ByteArray, offset: Int): Int =
        (bytes[offset].toInt() and 255) or ((bytes[offset + 1].toInt() and 255) shl 8) or ((bytes[offset + 2].toInt() and 255) shl 16)

    @JvmStatic
    fun readLong(bytes: ByteArray, offset: Int): Long =
        readInt(bytes, offset).toLong() or ((bytes[offset + 3].toLong() and 255L) shl 24)
}
