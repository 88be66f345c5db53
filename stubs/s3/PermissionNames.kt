// accompanist-permissions' permission state (internal there) and its default result callback under the
// shrunk names of the PIN scanner's compiled Compose code: the state of the camera permission, asked
// through the launcher that the scanner's effect hands it.
package s3

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus

@OptIn(ExperimentalPermissionsApi::class)
class a_2(private val context: Context, private val activity: Activity) {
    @JvmField val c = mutableStateOf(status())
    var launcher: ActivityResultLauncher<String>? = null

    private fun status(): PermissionStatus =
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PermissionStatus.Granted
        } else {
            PermissionStatus.Denied(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
        }

    fun refreshPermissionStatus() {
        c.value = status()
    }

    fun launchPermissionRequest() {
        launcher?.launch(Manifest.permission.CAMERA) ?: throw IllegalStateException("ActivityResultLauncher cannot be null")
    }
}

object b_2 {
    @JvmField val a: (Boolean) -> Unit = {}
}
