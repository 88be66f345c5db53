package app.home

import androidx.fragment.app.FragmentActivity
import consent.ConsentDialogForm
import consent.ConsentState
import consentform.ConsentFormListener

class ConsentFormLoadCallback(
    private val activity: FragmentActivity,
    private val fragment: HomeFragment,
    private val consentInformation: ConsentState
    ) : ConsentFormListener {

    override fun onEvent(consentManager: ConsentDialogForm) {

            // The form is shown only while the fragment is still attached, since loading may
            // finish after it is removed.
            if (fragment.isAdded) {
                consentManager.show(activity, ConsentDismissCallback(fragment, consentInformation))
            }
        }
}
