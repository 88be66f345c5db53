// Stand-in for camera-camera2's DynamicRangesCompat implementations (package-private there; a camera
// is a device that can't be had here): the camera's dynamic range profiles, or none.
package dynamicrange

import android.hardware.camera2.params.DynamicRangeProfiles
import app.billing.BillingSessionHolder

class DynamicRangeWrapper(val profiles: DynamicRangeProfiles?)

object DynamicRangeDefaults {
    /** A camera that reports no profiles. */
    @JvmField
    val NONE = BillingSessionHolder(DynamicRangeWrapper(null))
}
