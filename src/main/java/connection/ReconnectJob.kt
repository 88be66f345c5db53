/*
 * Waits 3.5 s, then, if the fragment is still added, attaches AttachAction(13, fragment) to the
 * active renderer again, logging any exception instead of propagating it.
 */
package connection

import android.util.Log
import callbacks.AttachAction
import app.discovery.RendererManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ReconnectJob(private val fragment: ConnectionFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3500)
        // The delay sits outside the try, so cancellation during the wait is not caught here.
        if (!fragment.isAdded) return
        try {
            RendererManager
                .activeRenderer()
                ?.attachListener(AttachAction(13, fragment))
        } catch (e: Exception) {
            Log.e("ConnectionFragment", "Error reconnecting device", e)
        }
    }
}
