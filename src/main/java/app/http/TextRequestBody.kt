/*
 * Encodes a string into request-body bytes, keeping the bytes, their count and the media type;
 * fromString takes the charset from the media type and falls back to UTF-8.
 */
package app.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.internal.checkOffsetAndCount
import java.nio.charset.Charset

public class TextRequestBody public constructor(
  public val contentType: MediaType?,
  public val contentLength: Int,
  public val content: ByteArray
) {

    public companion object {
        /**
         * Creates text body from the given parameters
         *
         * @param contentType   content type
         * @param content       input content
         *
         * @return text body from content
         */
        @JvmStatic
        public fun fromString(contentType: MediaType?, content: String): TextRequestBody {
            var internalContentType = contentType
            var charset: Charset? = Charsets.UTF_8
            if (internalContentType != null) {
                // charset(null) gives the declared charset, or null when the type names none.
                charset = internalContentType.charset(null)
                if (charset == null) {
                    charset = Charsets.UTF_8
                    // Example: text/plain becomes text/plain; charset=utf-8, so the type names the
                    // encoding actually used.
                    internalContentType = "$internalContentType; charset=utf-8".toMediaTypeOrNull()
                }
            }
            val bytes = content.toByteArray(charset!!)
            // Length counts encoded bytes, not characters: "é" in UTF-8 gives 2.
            val length = bytes.size
            checkOffsetAndCount(bytes.size.toLong(), 0, length.toLong())
            return TextRequestBody(internalContentType, length, bytes)
        }
    }
}
