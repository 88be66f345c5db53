package app.cast2

import android.util.Log
import app.applist.bytesToCsv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.security.cert.X509Certificate
import java.util.LinkedList
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

/**
 * The SSL context must exist before any socket is opened, and only one socket is held at a time.
 */
abstract class SocketRenderer : BaseRenderer() {
    @JvmField
    var socket: SSLSocket? = null
    @JvmField
    val dataQueue = LinkedList<Pair<ByteArray, String>>()
    @JvmField
    var sending = false
    var sslContext: SSLContext? = null
    var ready = false
    var certificate: X509Certificate? = null

    @JvmField
    var connecting = false
    @JvmField
    var enabled = true

    // Sets up the SSL context and runs onReady once it is available.
    abstract fun withSslContext(onReady: Runnable, retries: Int)

    abstract fun setBufferSize(size: Int)

    fun openSslSocket(
        onComplete: Runnable?,
        port: Int,
        retries: Int
    ) {
        Log.d("KRenderer", "openSSlSocket")

        // With no context yet, this call is dropped and repeated once withSslContext signals it
        // is ready.
        if (sslContext == null) {
            withSslContext(
                RetryRunnable(this, onComplete, port, retries, 0),
                retries
            )
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            // Any previous socket is closed first, so reconnecting never leaks the old connection.
            socket?.close()
            socket = null
            Log.d("KRenderer", "GlobalScope.launch openSSlSocket")
            val socketFactory = sslContext?.socketFactory
            try {
                // If createSocket returns null, the cast throws and lands in the catch below like
                // a connect failure.
                socket = socketFactory?.createSocket(host, port) as SSLSocket
                Log.d("KRenderer", "host=$host" + "is socket connected" + socket?.isConnected)
                onComplete?.run()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("KRenderer", "openSSlSocket of host" + host + " error=" + e.message)
                // There is at most one retry: the retry passes a count of 0, so a second failure
                // stops here. The wait is a fixed 500 ms whatever retries holds.
                if (retries > 0) {
                    handler.postDelayed({
                        openSslSocket(onComplete, port, 0)
                    }, 500)
                }
            }
        }
    }

    fun startDataPump() {
        launch(ResetSocketJob(this, null))
    }

    fun enqueueData(purpose: String, data: ByteArray) {
        Log.d("KRenderer", "addToDataQueueForSending ${data.bytesToCsv()} for $purpose")

        val dataChunk = Pair(data, purpose)
        dataQueue.add(dataChunk)

        // Data queued before a socket exists waits here until a later call finds one. The sending
        // flag stops a second send job from starting while one is running.
        if (!sending && dataQueue.size >= 1) {
            val currentSocket = socket
            if (currentSocket != null) {
                sending = true
                launch(SendQueueJob(this, currentSocket, null))
            }
        }
    }

    // Runs one of the compiled coroutine bodies (ResetSocketJob, SendQueueJob, the readers) on the
    // IO pool.
    @Suppress("UNCHECKED_CAST")
    protected fun launch(block: Any) {
        GlobalScope.launch(Dispatchers.IO, block = block as suspend CoroutineScope.() -> Unit)
    }
}
