package app.remote

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognizer

/**
 * The PIN scanner's analyzer: each camera frame goes through the text recognizer, and the first
 * PIN-like word it reads (4 to 6 hex digits, as TVs show them) becomes the PIN text. The frame is
 * closed once the recognizer is done with it.
 */
class PinTextAnalyzer(private val recognizer: TextRecognizer, private val pinText: MutableState<String>, private val kind: Int) :
    ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        val frame = image.image
        if (frame == null) {
            // An unclosed proxy stops CameraX from delivering further frames.
            image.close()
            return
        }
        // Closed on completion, after success or failure, since the recognizer reads the frame
        // asynchronously.
        recognizer.process(InputImage.fromMediaImage(frame, image.imageInfo.rotationDegrees))
            .addOnSuccessListener { text -> PIN.find(text.text.uppercase())?.let { pinText.value = it.value } }
            .addOnCompleteListener { image.close() }
    }

    companion object {
        /**
         * Uppercased text is matched, so "pin a3f9" yields "A3F9"; word boundaries reject longer
         * hex runs.
         */
        private val PIN = Regex("\\b[0-9A-F]{4,6}\\b")
    }
}
