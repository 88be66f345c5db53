// Stand-ins for camera-camera2's MeteringRepeatingSession helpers and CaptureSessionRepository's
// camera callback (private there): what MultiHolder's kinds 0 and 14 build and call.
package app.core2

import android.hardware.camera2.CameraDevice
import android.util.Size
import androidx.camera.core.UseCase
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory

/** The preview size the metering surface is sized against. */
fun interface PreviewSizeSource {
    fun previewSize(): Size
}

/** Told when the metering session was rebuilt after an error. */
fun interface SurfaceResetCallback {
    fun onSurfaceReset()
}

/** The metering use case's config: a metering capture type and an unpacker with no options to add. */
class RepeatingSurfaceConfig : UseCaseConfig<UseCase> {
    private val options = MutableOptionsBundle.create().apply {
        insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, SessionConfig.OptionUnpacker { _, _, _ -> })
        insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, UseCaseConfigFactory.CaptureType.METERING_REPEATING)
    }

    override fun getConfig(): Config = options
}

/** Closes the repository's capture sessions when the camera device goes away. */
class KNotificationToLoggerConverter(private val repository: MultiHolder) : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {}

    override fun onDisconnected(camera: CameraDevice) = closeSessions()

    override fun onError(camera: CameraDevice, error: Int) = closeSessions()

    private fun closeSessions() {
        for (session in repository.getAllItems()) (session as? AutoCloseable)?.close()
    }
}
