/*
 * A lifecycle observer that re-reads a permission's status into its mutable state when the chosen
 * lifecycle event arrives. Every other event is ignored.
 */
package app.permission

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus

/**
 * Refreshes the permission status on [targetEvent] unless it is already granted.
 */
@OptIn(ExperimentalPermissionsApi::class)
internal class PermissionStateObserver(
    private val targetEvent: Lifecycle.Event,
    private val permissionState: MutablePermissionState
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == targetEvent) {
            val status = permissionState.status
            // A granted status is not re-read, so later events leave it untouched.
            if (status.value != PermissionStatus.Granted) {
                status.value = permissionState.readStatus()
            }
        }
    }
}
