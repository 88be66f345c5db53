/*
 * Drives the success side of the consent flow. Once the consent info update succeeds, it loads the
 * consent form, passing itself as the success listener and a ConsentFormErrorCallback for
 * failures, and then shows the form that was loaded.
 */
package app.home

import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener
import consent.ConsentState

class ConsentFormLoadCallback(
    private val activity: FragmentActivity,
    private val fragment: HomeFragment,
    private val consentInformation: ConsentState
    ) : OnConsentFormLoadSuccessListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {

    /**
     * The consent information is up to date: the form is loaded, and shown once it has come.
     */
    override fun onConsentInfoUpdateSuccess() =
        UserMessagingPlatform.loadConsentForm(activity, this, ConsentFormErrorCallback(fragment, consentInformation))

    override fun onConsentFormLoadSuccess(consentManager: ConsentForm) {

            // The form is shown only while the fragment is still attached, because loading
            // finishes asynchronously and the fragment may have been removed by then.
            if (fragment.isAdded) {
                consentManager.show(activity, ConsentDismissCallback(fragment, consentInformation))
            }
        }
}
