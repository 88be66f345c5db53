package app.cast3

import android.content.Context
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.camera.CameraTask
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.text.TextRecognizer
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/**
 * Makes the PIN scanner's camera view: its preview goes into [previewState], and once the camera
 * provider is ready the camera starts with the preview and the analyzer that reads the PIN text
 * into [pinText] (CameraTask kind 1).
 */
class CameraPreviewFactory(
    private val provider: ListenableFuture<*>,
    private val mainExecutor: Executor,
    private val previewState: MutableState<Any?>,
    private val owner: LifecycleOwner,
    private val analysisExecutor: ExecutorService,
    private val recognizer: TextRecognizer,
    private val pinText: MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(context: Any?): Any? {
        // Anything other than a Context throws ClassCastException.
        val view = PreviewView(context as Context)
        // The surface is attached before the camera starts, so the preview has somewhere to draw.
        // The same Preview is handed to CameraTask.
        previewState.value = Preview.Builder().build().also { it.setSurfaceProvider(view.surfaceProvider) }
        // The task runs on mainExecutor when the provider is ready, or right away if it already
        // is.
        provider.addListener(CameraTask(provider, owner, analysisExecutor, recognizer, pinText, previewState, 1), mainExecutor)
        return view
    }
}
