// Stand-ins for OkHttp's RealCall and RealCall.AsyncCall (internal there): a call as the app's copy
// of OkHttp's dispatcher (app.cast2.Dispatcher) queues and runs it, over a real OkHttp call.
package connection

import app.cast2.Dispatcher
import okhttp3.Call
import okhttp3.Callback
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class RealCall(@JvmField val client: Client, call: Call) : Call by call {
    /** What the call is queued on. */
    class Client(@JvmField val dispatcher: Dispatcher)

    /**
     * Cancels the call in this stub, which OkHttp's noMoreExchanges does not do.
     */
    fun noMoreExchanges(e: IOException): IOException {
        cancel()
        return e
    }
}

class AsyncCall(@JvmField val call: RealCall, @JvmField val responseCallback: Callback) : Runnable {
    @JvmField var callsPerHost = AtomicInteger(0)

    override fun run() {
        try {
            call.execute().use { responseCallback.onResponse(call, it) }
        } catch (e: IOException) {
            responseCallback.onFailure(call, e)
        } finally {
            call.client.dispatcher.finishedAsync(this)
        }
    }
}
