// Stand-in for the UMP consent SDK's UserMessagingPlatform (the UMP SDK isn't served here): it loads
// the consent form. No form can be shown here: showing it dismisses it at once, on the main thread,
// as a user who closes it without an answer, so the stored consent status stays as it was.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    /**
     * This stub never calls onFailure; the SDK does when loading fails.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        Handler handler = new Handler(Looper.getMainLooper());
        ConsentForm form = (activity, listener) -> handler.post(() -> listener.onConsentFormDismissed(null));
        handler.post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
