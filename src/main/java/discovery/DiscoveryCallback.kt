package discovery

import android.os.Handler
import android.os.Looper
import app.cast2.DispatchRunnable
import app.home.HomeFragment
import com.dornetor.controlmeister.helper.DevicesChangedCallback

/**
 * Run after each discovery event of a refresh: the list shows what was found, so the home screen's
 * spinner stops, on the main thread.
 */
class DiscoveryCallback(private val kind: Int, private val fragment: HomeFragment) : DevicesChangedCallback {
    override fun invoke() {
        // Posting to the main looper runs the update on the main thread, whichever thread calls
        // invoke.
        Handler(Looper.getMainLooper()).post(DispatchRunnable(8, fragment))
    }
}
