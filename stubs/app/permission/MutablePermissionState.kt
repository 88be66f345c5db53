// A stand-in for accompanist-permissions' MutablePermissionState, which that library keeps
// internal: one permission's status as Compose state, and readStatus() asking the activity again.
package app.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus

@OptIn(ExperimentalPermissionsApi::class)
class MutablePermissionState(val permission: String, private val activity: Activity) {
    val status = mutableStateOf(readStatus())

    /**
     * This only returns the status, while accompanist's refresh also stores it.
     */
    fun readStatus(): PermissionStatus =
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            PermissionStatus.Granted
        } else {
            PermissionStatus.Denied(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
        }
}
