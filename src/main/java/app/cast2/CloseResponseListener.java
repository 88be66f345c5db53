/*
 * Handles the reply to a request that closes the renderer's app. On an error it calls the
 * renderer's closeApp with a count one lower, and it clears the renderer's launchSession once the
 * close succeeds or the count has run out.
 */
package app.cast2;

import android.util.Log;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

public final class CloseResponseListener implements ResponseListener {
    public final ConnectSdkRenderer renderer;
    public final int retries;

    public CloseResponseListener(ConnectSdkRenderer connectSdkRenderer, int retries) {
        this.renderer = connectSdkRenderer;
        this.retries = retries;
    }

    @Override // com.connectsdk.service.capability.listeners.ErrorListener
    public final void onError(ServiceCommandError serviceCommandError) {
        Log.d("ConnectSDKRenderer", "on close error=" + serviceCommandError.getLocalizedMessage());
        // Each error passes retries minus one on to closeApp, so a listener built with 0 clears
        // the session on its first error and does not retry.
        if (this.retries > 0) {
            this.renderer.closeApp(this.retries - 1);
        } else {
            this.renderer.launchSession = null;
        }
    }

    @Override // com.connectsdk.service.capability.listeners.SuccessListener
    public final void onSuccess(Object obj) {
        Log.d("ConnectSDKRenderer", "on close Success");
        this.renderer.launchSession = null;
    }
}
