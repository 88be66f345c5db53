// Stand-ins for mediarouter's GlobalMediaRouter and a provider connection (package-private there),
// under the shrunk names that app.cast2.DispatchRunnable (kinds 17 and 18) uses: the refresh of the
// served router's discovery request, and the request id that a runnable resets.
package w2

import androidx.mediarouter.media.updateGlobalDiscoveryRequest

class c_2 {
    fun j() = updateGlobalDiscoveryRequest()
}

class f_2 {
    @JvmField var n = 0
}
