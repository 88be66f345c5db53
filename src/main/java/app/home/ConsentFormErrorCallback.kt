package app.home

import consent.ConsentState
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener as ConsentErrorListener
import com.google.android.ump.FormError as ConsentFormError
import com.google.android.ump.UserMessagingPlatform

    //consent Error Callback
    class ConsentFormErrorCallback(private val fragment: HomeFragment, private val consentInformation: ConsentState) : ConsentErrorListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener {
        override fun onConsentInfoUpdateFailure(formError: ConsentFormError) {
            // A form error still records a consent status so the ad decision is made from current
            // state.
            fragment.saveConsentStatus(consentInformation)
        }

        override fun onConsentFormLoadFailure(formError: ConsentFormError) = onConsentInfoUpdateFailure(formError)
    }
