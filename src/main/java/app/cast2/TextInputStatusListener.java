/*
 * Receives text input focus updates from the webOS subscription made in onDeviceReady and stores
 * the focus flag on the renderer. It then copies the current renderer's isActive into the
 * RendererManager's textInputState LiveData when the two differ.
 */
package app.cast2;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.command.ServiceCommandError;

import app.discovery.RendererManager;

public final class TextInputStatusListener implements TextInputControl.TextInputStatusListener {
    public final ConnectSdkRenderer renderer;

    public TextInputStatusListener(ConnectSdkRenderer connectSdkRenderer) {
        this.renderer = connectSdkRenderer;
    }

    @Override // com.connectsdk.service.capability.listeners.ErrorListener
    public final void onError(ServiceCommandError serviceCommandError) {
        Log.d("ConnectSDKRenderer", "textInputStatusListener onError");
    }

    @Override // com.connectsdk.service.capability.listeners.SuccessListener
    public final void onSuccess(Object obj) {
        TextInputStatusInfo textInputStatusInfo = (TextInputStatusInfo) obj;
        Log.d("ConnectSDKRenderer", "textInputStatusListener onSuccess" + textInputStatusInfo.isFocused());
        // The value written is this renderer's, but the one published is from whichever renderer
        // the manager holds as current, which can be another one.
        this.renderer.active = textInputStatusInfo.isFocused();
        RendererManager rendererManager = RendererManager.getInstance();
        BaseRenderer currentRenderer = rendererManager.currentRenderer;
        if (currentRenderer != null) {
            boolean isActive = currentRenderer.isActive();
            MutableLiveData<Boolean> textInputState = rendererManager.textInputState;
            // Comparing the boolean with the Boolean from getValue unboxes it, so a LiveData with
            // no value yet throws NullPointerException here. postValue allows the update to arrive
            // on any thread.
            if (isActive != textInputState.getValue()) {
                textInputState.postValue(rendererManager.currentRenderer.isActive());
            }
        }
    }
}
