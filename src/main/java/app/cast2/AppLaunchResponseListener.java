/*
 * Logs the outcome of one app launch request, tagging each success or error line with the app name
 * given at construction.
 */
package app.cast2;

import android.util.Log;

import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;

public final class AppLaunchResponseListener implements Launcher.AppLaunchListener {
    public final String appName;

    public AppLaunchResponseListener(String appName) {
        this.appName = appName;
    }

    @Override // com.connectsdk.service.capability.listeners.ErrorListener
    public final void onError(ServiceCommandError serviceCommandError) {
        Log.d("ConnectSDKRenderer", "app launch error " + serviceCommandError.getLocalizedMessage() + " on " + this.appName);
    }

    @Override // com.connectsdk.service.capability.listeners.SuccessListener
    public final void onSuccess(Object obj) {
        Log.d("ConnectSDKRenderer", "app launch success " + this.appName);
    }
}
