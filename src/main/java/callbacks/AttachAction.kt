package callbacks

import android.os.Handler
import android.os.Looper
import app.cast2.RendererListener
import app.ui.RemoteFragment
import com.dornetor.controlmeister.R
import connection.ConnectionFragment
import connection.PinFieldUpdater

/**
 * Hears the TV that the pairing screen (kind 13) pairs with, on the main thread and while the screen
 * is shown: paired, the remote shows; asked for its PIN, the connect button is ready again; gone,
 * the screen before comes back.
 */
class AttachAction(val kind: Int, val fragment: ConnectionFragment) : RendererListener {
    override fun showRemote() = onScreen {
        // Kept on the back stack so Back returns to the pairing screen.
        fragment.parentFragmentManager.beginTransaction().replace(R.id.fragment_container, RemoteFragment(), "RemoteFragment")
            .addToBackStack("RemoteFragment").commit()
    }

    override fun showPairing() = onScreen { PinFieldUpdater(fragment, 1).run() }

    override fun hideRemote() = onScreen { fragment.parentFragmentManager.popBackStack() }

    private fun onScreen(action: () -> Unit) {
        // isAdded is checked when the post runs, not when it is queued, so a screen removed
        // meanwhile gets no transaction.
        Handler(Looper.getMainLooper()).post { if (fragment.isAdded) action() }
    }
}
