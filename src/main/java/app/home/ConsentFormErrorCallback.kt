package app.home

import consent.ConsentState
import consentform.ConsentErrorListener
import consentform.ConsentFormError

    //consent Error Callback
    class ConsentFormErrorCallback(private val fragment: HomeFragment, private val consentInformation: ConsentState) : ConsentErrorListener {
        override fun onError(formError: ConsentFormError) {
            // A form error still records a consent status so the ad decision is made from current
            // state.
            fragment.saveConsentStatus(consentInformation)
        }
    }
