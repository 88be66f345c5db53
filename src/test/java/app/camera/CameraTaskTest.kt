package app.camera

import android.app.Application
import android.graphics.ImageFormat
import android.media.Image
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.compose.runtime.mutableStateOf
import app.provider.CameraXInstance
import app.remote.RemoteRokuBinding
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraTaskTest {
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun pinScannerBindsPreviewAndAnalyzerThatReadsThePin() {
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // ML Kit's init provider does this with the registrars listed in the library's manifest.
        MlKitContext.initializeIfNeeded(owner.applicationContext, listOf(CommonComponentRegistrar(), VisionCommonRegistrar()))
        val recognizer = fake<TextRecognizer> { if (it == "process") Tasks.forResult(Text("Pair with code 4f2a9c", emptyList<Any>())) else null }
        val pin = mutableStateOf("")
        val preview = Preview.Builder().build()
        val provider = CameraXInstance.getInstance()
        CameraTask(provider, owner, Executors.newSingleThreadExecutor(), recognizer, pin, mutableStateOf(preview), 1).run()

        val camera = provider.get().cameras.last()
        assertSame(owner, camera.owner)
        assertEquals(CameraSelector.LENS_FACING_BACK, camera.selector.lensFacing)
        assertSame(preview, camera.useCases[0])
        assertEquals(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST, (camera.useCases[1] as ImageAnalysis).backpressureStrategy)

        var closed = false
        val frame = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = 640
            override fun getHeight() = 480
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = Array<Plane>(3) {
                object : Plane() {
                    override fun getRowStride() = 640
                    override fun getPixelStride() = 1
                    override fun getBuffer() = java.nio.ByteBuffer.allocateDirect(640 * 480)
                }
            }
            override fun close() {}
        }
        val info = fake<ImageInfo> { if (it == "getRotationDegrees") 0 else null }
        RemoteRokuBinding(recognizer, pin, 13).analyze(fake<ImageProxy> {
            when (it) { "getImage" -> frame; "getImageInfo" -> info; "close" -> { closed = true; null }; else -> null }
        })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("4F2A9C", pin.value)
        assertTrue(closed)
    }
}
