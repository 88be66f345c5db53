package app.camera

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.compose.runtime.mutableStateOf
import app.provider.CameraXInstance
import com.google.mlkit.vision.text.TextRecognizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraTaskTest {
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun pinScannerBindsPreviewAndAnalyzer() {
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Every recognizer call answers null, because this test checks how the camera is bound,
        // not what text is read.
        val recognizer = fake<TextRecognizer> { null }
        val pin = mutableStateOf("")
        val preview = Preview.Builder().build()
        val provider = CameraXInstance.getInstance()
        CameraTask(provider, owner, Executors.newSingleThreadExecutor(), recognizer, pin, mutableStateOf(preview), 1).run()

        // The last bound camera is taken as the one this run made. The checks are: bound to the
        // activity, back lens, the given preview first, and analysis second keeping only the
        // latest frame.
        val camera = provider.get().cameras.last()
        assertSame(owner, camera.owner)
        assertEquals(CameraSelector.LENS_FACING_BACK, camera.selector.lensFacing)
        assertSame(preview, camera.useCases[0])
        assertEquals(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST, (camera.useCases[1] as ImageAnalysis).backpressureStrategy)
    }
}
