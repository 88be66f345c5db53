// Stand-ins for ML Kit's text recognizer factory, task and client internals (obfuscated there), as the
// PIN scanner's compiled code builds its recognizer. The client hands its work to ML Kit's own client
// for the options, made when it first recognises (the text model is ML Kit's, on the device).
package c6

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.Image
import com.google.android.odml.image.MlImage
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** The factory: the recognizer task for some options, and the executor that tasks run on. */
class f_2 {
    @JvmField val a = Tasks()
    @JvmField val b = Executors()

    class Tasks {
        fun o(options: Any?) = a_2(options as TextRecognizerOptionsInterface)
    }

    class Executors {
        @JvmField val a = Default()
    }

    class Default {
        fun get(): Executor = com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD
    }
}

/** The recognizer task for [options]. */
class a_2(@JvmField val options: TextRecognizerOptionsInterface)

/** The recognizer client of [options]. */
class e_2(task: a_2, executor: Executor, info: Any?, private val options: TextRecognizerOptionsInterface) : TextRecognizer {
    private val client by lazy { TextRecognition.getClient(options) }

    override fun process(image: MlImage) = client.process(image)

    override fun process(image: InputImage) = client.process(image)

    override fun process(bitmap: Bitmap, rotation: Int) = client.process(bitmap, rotation)

    override fun process(image: Image, rotation: Int) = client.process(image, rotation)

    override fun process(image: Image, rotation: Int, matrix: Matrix) = client.process(image, rotation, matrix)

    override fun process(buffer: ByteBuffer, width: Int, height: Int, rotation: Int, format: Int) =
        client.process(buffer, width, height, rotation, format)

    override fun getDetectorType() = Detector.TYPE_TEXT_RECOGNITION

    override fun getOptionalFeatures() = client.optionalFeatures

    override fun close() = client.close()
}
