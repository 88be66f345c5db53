// Stand-in for the UMP consent SDK's ConsentForm (the UMP SDK isn't served here): the form that asks
// the user for consent.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
