package app.home

import app.cast2.BaseRenderer
import app.cast2.RendererListener
import app.ui.RemoteFragment
import com.dornetor.controlmeister.ui.home.HomeActivity
import home.reconnect.ReconnectingFragment

/**
 * What the home screen does once the picked Roku has answered: the remote when it is connected,
 * the reconnecting screen (which waits for it, then offers help) when it is not.
 */
class RendererSelectedCallback(private val fragment: HomeFragment, private val renderer: BaseRenderer) : RendererListener {
    /**
     * If the fragment has no activity, or one other than HomeActivity, nothing happens.
     */
    override fun showRemote() {
        (fragment.activity as? HomeActivity)?.showFragment(RemoteFragment(), "RemoteFragment")
    }

    override fun showPairing() {
        (fragment.activity as? HomeActivity)?.showFragment(ReconnectingFragment(), "ReconnectingFragment")
    }

    override fun hideRemote() {
        (fragment.activity as? HomeActivity)?.showHomeFragment()
    }
}
