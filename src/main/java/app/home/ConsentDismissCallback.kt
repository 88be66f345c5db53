package app.home

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import consent.ConsentState

/**
 * Once the consent form is closed, the answer decides whether ads are shown.
 */
class ConsentDismissCallback(private val fragment: HomeFragment, private val consentInformation: ConsentState) :
    ConsentForm.OnConsentFormDismissedListener {
    /**
     * Runs whether or not the form failed; formError is ignored and the saved consent state
     * decides.
     */
    override fun onConsentFormDismissed(formError: FormError?) = fragment.saveConsentStatus(consentInformation)
}
