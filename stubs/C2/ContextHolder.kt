// Stand-in for a private lambda capture of camera-lifecycle's ProcessCameraProvider: the context the
// provider is got for.
package C2

import android.content.Context

class b_2(@JvmField val context: Context, @JvmField val kind: Int)
