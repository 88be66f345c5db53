package ui

import app.cast2.FireTvRemote
import app.cast2.PinDisplayTask
import app.cast2.RendererListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * The answer to the Fire TV's DIAL launch: once the remote app runs, the TLS socket is opened and
 * the TV is asked to show a PIN, which the user types on the pairing screen.
 */
class DialLaunchCallback(private val listener: RendererListener?, private val remote: FireTvRemote) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        remote.state = 2
        // A null listener only skips the UI update; the state is still set.
        listener?.hideRemote()
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is not read; closing it releases the connection.
        response.close()
        remote.state = 4
        remote.openSslSocket(PinDisplayTask(remote, 1), remote.pinPort, 3)
        listener?.showPairing()
    }
}
