package app.ui.screens

import android.view.View

/**
 * Clicks of the welcome screen: 0 (accept) and 1 (close) both dismiss it.
 */
class WelcomeClickListener(val fragment: WelcomeFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Accept and close both end in the same dismissal.
        fragment.dismissSelf()
    }
}
