package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dornetor.controlmeister.ui.home.HomeActivity

/**
 * Notes, on each connectivity change, whether the phone is on Wi-Fi, where the TVs are found.
 */
class ConnectivityReceiver(private val kind: Int, private val activity: HomeActivity, var isWifi: Boolean) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Rechecked on every broadcast regardless of the intent's content, so isWifi follows the
        // latest state.
        isWifi = HomeActivity.isWifi(activity)
    }
}
