package app.camera

import android.os.Trace
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageOutputConfig
import androidx.camera.core.impl.LensFacingCameraFilter
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.Threads
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import app.core.ConfigOptions
import app.device.CameraInternal
import app.json.JsonParser
import app.options.CalloutAdapter
import app.provider.CameraXInstance
import app.remote.PinTextAnalyzer
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.text.TextRecognizer
import java.util.concurrent.ExecutorService

// Runs one of three deferred tasks, selected by [kind], on the given arguments.
class CameraTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val kind: Int
) : Runnable {

    /**
     * Every branch casts its arguments unchecked, so a wrong type or order throws
     * ClassCastException here.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val jsonParser = first as JsonParser
                val key = second as ConfigOptions
                val value = third as ConfigOptions
                val source = fourth as CalloutAdapter
                val callback = fifth as CalloutAdapter
                val listener = sixth as Map.Entry<*, *>
                jsonParser.processEntry(key, value, source, callback, listener)
            }
            1 -> {
                val providerFuture = first as ListenableFuture<*>
                val owner = second as LifecycleOwner
                val analysisExecutor = third as ExecutorService
                val recognizer = fourth as TextRecognizer
                val pinText = fifth as MutableState<String>
                val previewState: State<*> = sixth as MutableState<*>
                // Any failure from get() through binding is caught and logged, never rethrown to
                // the executor.
                try {
                    val instance = providerFuture.get() as CameraXInstance
                    val builder = ImageAnalysis.Builder()
                    val analysisConfig = ImageAnalysisConfig(
                        OptionsBundle.from(
                            builder.mutableConfig
                                .also { cfg ->
                                    cfg.insertOption(ImageAnalysisConfig.OPTION_BACKPRESSURE_STRATEGY, ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                }
                        )
                    )
                    // Validation runs before the config is wrapped, so an invalid config never
                    // gets a callback attached.
                    ImageOutputConfig.validateConfig(analysisConfig)
                    val imageAnalysis = builder.build()
                    imageAnalysis.setAnalyzer(analysisExecutor, PinTextAnalyzer(recognizer, pinText, 13))
                    // If building the filtered selector throws, binding falls back to the default
                    // selector.
                    val selector = try {
                        CameraSelector.Builder().apply {
                                addCameraFilter(LensFacingCameraFilter(CameraSelector.LENS_FACING_BACK))
                            }.build()
                    } catch (e: Exception) {
                        CameraSelector.DEFAULT_BACK_CAMERA
                    }
                    try {
                        val label = "CX:unbindAll"
                        // The section is ended in finally so a failing check or reset still leaves
                        // the trace balanced.
                        Trace.beginSection(label)
                        try {
                            // Existing bindings and cameras are cleared before any new bind.
                            Threads.checkMainThread()
                            CameraXInstance.reset(instance, 0)
                            instance.cameras.clear()
                        } finally {
                            Trace.endSection()
                        }
                        // With no current use case only the unbind happens, leaving the camera
                        // unbound.
                        if ((previewState.value as Preview?) != null) {
                            instance.bind(owner, selector, previewState.value as Preview, imageAnalysis)
                        }
                    } catch (e: Exception) {
                        // A bind failure is logged under its own message, separate from
                        // initialization errors.
                        Log.e("CameraX", "Use case binding failed", e)
                    }
                } catch (e: Exception) {
                    Log.e("CameraX", "Camera initialization failed", e)
                }
            }
            else -> {
                val internal = first as CameraInternal
                val key = second as String
                val sessionConfig = third as SessionConfig
                val useCaseConfig = fourth as UseCaseConfig<*>
                val streamSpec = fifth as StreamSpec
                @Suppress("UNCHECKED_CAST")
                val captureTypes = sixth as List<UseCaseConfigFactory.CaptureType>
                internal.log("Use case $key RESET", null)
                // The session is rebuilt and attached and repeating state refreshed only after the
                // reset config is stored.
                internal.useCases.updateUseCase(key, sessionConfig, useCaseConfig, streamSpec, captureTypes)
                internal.resetSession()
                internal.updateAttached()
                internal.updateRepeating()
                // Only state 9 triggers a reopen; in every other state the camera is left as is.
                if (internal.state == 9) {
                    internal.reopen()
                }
            }
        }
    }
}
