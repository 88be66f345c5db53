// A stand-in for the one Http2Connection member that taskrunner.DelegatingTask calls by its R8
// form: failConnection(connectionCode, streamCode, cause) is OkHttp's internal close(ErrorCode,
// ErrorCode, IOException?), with the error codes unboxed to ordinal + 1. The class is OkHttp's own;
// Kotlin can't call that internal member, so it is reached by its JVM name.
package z7

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection

fun Http2Connection.failConnection(connectionCode: Int, streamCode: Int, cause: IOException?) {
    javaClass.getMethod("close\$okhttp", ErrorCode::class.java, ErrorCode::class.java, IOException::class.java)
        .invoke(this, ErrorCode.entries[connectionCode - 1], ErrorCode.entries[streamCode - 1], cause)
}
