/*
 * Logs the result of sending a named key to the TV. An error with code 409 makes it ask the
 * renderer's connectableDevice to connect again, and any other error is only logged.
 */
package app.cast2;

import android.util.Log;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

public final class KeyResponseListener implements ResponseListener {
    public final String key;
    public final ConnectSdkRenderer renderer;

    public KeyResponseListener(ConnectSdkRenderer connectSdkRenderer, String key) {
        this.renderer = connectSdkRenderer;
        this.key = key;
    }

    @Override // com.connectsdk.service.capability.listeners.ErrorListener
    public final void onError(ServiceCommandError serviceCommandError) {
        Log.d("ConnectSDKRenderer", "onError for key " + this.key + ". Error= " + serviceCommandError);
        // Only code 409 triggers the reconnect, and the key itself is not sent again here.
        if (serviceCommandError.getCode() == 409) {
            this.renderer.connectableDevice.connect();
        }
    }

    @Override // com.connectsdk.service.capability.listeners.SuccessListener
    public final void onSuccess(Object obj) {
        Log.d("ConnectSDKRenderer", "Success on " + this.key);
    }
}
