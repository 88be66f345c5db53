// A stand-in for OkHttp's RealConnection (okhttp3.internal.connection), whose idle time is internal
// to OkHttp: a pooled connection's socket, the calls using it, whether it takes new ones, and since
// when it has been idle.
package w7

import java.lang.ref.Reference
import java.net.Socket

class Connection(val socket: Socket?) {
    val streams = mutableListOf<Reference<Any>>()
    var noNewStreams = false
    var idleAtNanos = Long.MAX_VALUE
}
