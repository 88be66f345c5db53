/*
 * Handles a failed consent-info update and a failed consent-form load the same way: the fragment
 * saves the consent status from the given ConsentState, which can still turn on the banner ad.
 */
package app.home

import consent.ConsentState
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

    //consent Error Callback
    class ConsentFormErrorCallback(private val fragment: HomeFragment, private val consentInformation: ConsentState) : OnConsentInfoUpdateFailureListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener {
        override fun onConsentInfoUpdateFailure(formError: FormError) {
            fragment.saveConsentStatus(consentInformation)
        }

        override fun onConsentFormLoadFailure(formError: FormError) = onConsentInfoUpdateFailure(formError)
    }
