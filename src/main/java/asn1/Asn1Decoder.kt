package asn1

/**
 * Reads DER fields one after another from position.
 */
class Asn1Decoder(private val data: ByteArray) {
    var position = 0

    /**
     * Short form is one byte below 0x80; long form gives the count of length bytes in the low bits.
     */
    fun readLength(): Int {
        // Example: 0x82 0x01 0x00 has two length bytes and gives 256.
        val first = data[position++].toInt() and 0xFF
        if (first < 0x80) return first
        var length = 0
        repeat(first and 0x7F) { length = (length shl 8) or (data[position++].toInt() and 0xFF) }
        return length
    }

    fun readInteger(): ByteArray {
        // 0x02 is the INTEGER tag; position moves past it only when it matches.
        if (data[position] != 0x02.toByte()) throw IllegalArgumentException("Expected integer")
        position++
        val length = readLength()
        val value = data.copyOfRange(position, position + length)
        position += length
        return value
    }
}
