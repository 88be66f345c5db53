// Stand-in for a CameraX image-reader listener owner whose count of pending images is private (its
// class isn't known): app.core.DispatchAdapter (kind 6) counts an image before it is handed on here.
package capture

import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.ImageReaderProxy
import androidx.core.util.Consumer

class ImageCounter(private val consumer: Consumer<ImageProxy>) {
    @JvmField val lock = Any()
    @JvmField var pendingCount = 0

    /** Takes the reader's next image, if any, off the pending count and hands it on. */
    fun onImage(source: ImageReaderProxy) {
        val image = source.acquireNextImage() ?: return
        synchronized(lock) { pendingCount-- }
        consumer.accept(image)
    }
}
