// Stand-in for CameraX's own instance (androidx.camera.core.CameraX, restricted): a camera is a device
// that can't be had here, so it holds only the context it was started with.
package E

import android.content.Context

class r_2(@JvmField val context: Context)
