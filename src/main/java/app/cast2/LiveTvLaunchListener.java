/*
 * Calls the renderer's sendRandomChannel once a Live TV launch request completes, whether it
 * succeeded or failed; only a success is logged.
 */
package app.cast2;

import android.util.Log;

import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.command.ServiceCommandError;

public final class LiveTvLaunchListener implements Launcher.AppLaunchListener {
    public final ConnectSdkRenderer renderer;

    public LiveTvLaunchListener(ConnectSdkRenderer connectSdkRenderer) {
        this.renderer = connectSdkRenderer;
    }

    @Override // com.connectsdk.service.capability.listeners.ErrorListener
    public final void onError(ServiceCommandError serviceCommandError) {
        // A failed launch still sends the channel, so the channel step never waits on the launch
        // succeeding.
        this.renderer.sendRandomChannel();
    }

    @Override // com.connectsdk.service.capability.listeners.SuccessListener
    public final void onSuccess(Object obj) {
        Log.d("ConnectSDKRenderer", " success on running Live TV");
        this.renderer.sendRandomChannel();
    }
}
