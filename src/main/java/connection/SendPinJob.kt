/*
 * Waits 1 s, then sends value as the pairing key when a renderer is active; a null value sends
 * nothing.
 */
package connection

import app.discovery.RendererManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SendPinJob(val value:String?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        if (RendererManager.activeRenderer() == null) return

        if(value != null) {
            // The safe call also covers the renderer becoming null after the check above.
            RendererManager.activeRenderer()?.sendPairingKey(value)
        }
    }
}
