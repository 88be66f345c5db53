package app.applist;

import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Reads one length-delimited protobuf string field (tag byte, length byte, bytes).
 */
public final class ProtoFieldReader {
    /**
     * length is how many bytes of buffer are valid. Example: pos 4 and length byte 3 read bytes 6
     * to 8 and need 4 + 2 + 3 = 9 <= length.
     */
    public static String readString(byte[] buffer, int pos, int expectedTag, String fieldName, int length) {
        if (pos + 1 < length && buffer[pos] == expectedTag && pos + 2 + buffer[pos + 1] <= length) {
            return new String(buffer, pos + 2, buffer[pos + 1], StandardCharsets.UTF_8);
        }
        // A missing tag or a short buffer gives null, not an exception.
        Log.d("Castrenderer", fieldName + " is not found in pos " + pos);
        return null;
    }
}
