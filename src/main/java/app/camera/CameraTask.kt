package app.camera

import android.os.Trace
import android.util.Log
import app.binding.CameraSelector
import app.binding.CameraUseCase
import app.binding.LifecycleBinder
import app.builder.ConfigBuilderFactory
import app.cast.CastSession
import app.core.CameraXConfig
import app.core.CameraXInitializer
import app.core.ConfigOptions
import app.core.ImmutableConfig
import app.core.LinearCameraFilter
import app.core.SessionConfig
import app.core.UseCaseAttachInfo
import app.core.UseCaseConfigs
import app.device.CameraInternal
import app.json.JsonParser
import app.locale.CameraXHelper
import app.locale.TraceSection
import app.observers.LifecycleOwner
import app.options.CalloutAdapter
import app.provider.CameraXInstance
import app.remote.RemoteRokuBinding
import app.state.LiveDataValue
import app.state.UseCase
import app.task.CameraXFuture
import java.util.LinkedHashSet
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
                val remoteRokuBinding = first as CameraXFuture
                val owner = second as LifecycleOwner
                val preview = third as ExecutorService
                val useCase = fourth as CastSession
                val events = fifth as UseCase
                val liveData: LiveDataValue<*> = sixth as UseCase
                // Any failure from get() through binding is caught and logged, never rethrown to
                // the executor.
                try {
                    val instance = remoteRokuBinding.get() as CameraXInstance
                    val initConfig = CameraXConfig(
                        ImmutableConfig.from(
                            ConfigBuilderFactory(1).options
                                .also { cfg ->
                                    cfg.insert(CameraXConfig.OPTION_KEY, 0)
                                }
                        )
                    )
                    // Validation runs before the config is wrapped, so an invalid config never
                    // gets a callback attached.
                    CameraXInitializer.validate(initConfig)
                    val config = LifecycleBinder(initConfig)
                    config.setCallback(preview, RemoteRokuBinding(useCase, events, 13))
                    // If building the filtered selector throws, binding falls back to the default
                    // selector.
                    val selector = try {
                        CameraSelector(
                            LinkedHashSet<LinearCameraFilter>().apply {
                                add(LinearCameraFilter(1))
                            }
                        )
                    } catch (e: Exception) {
                        CameraSelector.DEFAULT
                    }
                    try {
                        val label = TraceSection.format("CX:unbindAll")
                        // The section is ended in finally so a failing check or reset still leaves
                        // the trace balanced.
                        Trace.beginSection(label)
                        try {
                            // Existing bindings and cameras are cleared before any new bind.
                            CameraXHelper.check()
                            CameraXInstance.reset(instance, 0)
                            instance.cameras.clear()
                        } finally {
                            Trace.endSection()
                        }
                        // With no current use case only the unbind happens, leaving the camera
                        // unbound.
                        if ((liveData.value as CameraUseCase?) != null) {
                            instance.bind(owner, selector, liveData.value as CameraUseCase, config)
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
                val configs = third as UseCaseConfigs
                val info = fourth as UseCaseAttachInfo
                val sessionConfig = fifth as SessionConfig
                val events = sixth as List<*>
                internal.log("Use case $key RESET", null)
                // The session is rebuilt and attached and repeating state refreshed only after the
                // reset config is stored.
                internal.useCases.resetUseCase(key, configs, info, sessionConfig, events)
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
