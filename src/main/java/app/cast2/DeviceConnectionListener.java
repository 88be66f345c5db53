/*
 * Reacts to connection events of a ConnectSDK device for a ConnectSdkRenderer. It sets the
 * renderer's state field to 1 when the device is ready and to 2 on failure or disconnect, and
 * tells a RendererListener to show the remote or the pairing screen. On readiness it resets the
 * renderer's external input and app lists and sends two webOS service commands whose replies go to
 * ExternalInputResponseListener. It also subscribes to text input status through
 * TextInputStatusListener. The renderer's own listener field is used once: readiness and
 * disconnection clear it after calling it, while the callback passed to the constructor stays in
 * place.
 */
package app.cast2;

import android.util.Log;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommand;
import com.connectsdk.service.command.ServiceCommandError;

import app.cast3.DebugLog;
import com.dornetor.controlmeister.model.TVAppModel;

import java.util.ArrayList;
import java.util.List;

public final class DeviceConnectionListener implements ConnectableDeviceListener {
    /**
     * Kept for the object's lifetime and used for connection failures and pairing, unlike
     * renderer.listener, which is cleared after one use.
     */
    public final RendererListener callback;
    public final ConnectSdkRenderer renderer;

    public DeviceConnectionListener(ConnectSdkRenderer connectSdkRenderer, RendererListener rendererListener) {
        this.renderer = connectSdkRenderer;
        this.callback = rendererListener;
    }

    @Override // com.connectsdk.device.ConnectableDeviceListener
    public final void onCapabilityUpdated(ConnectableDevice connectableDevice, List<String> list, List<String> list2) {
        DebugLog.log("ConnectSDKRenderer", "onCapabilityUpdated on " + this.renderer.friendlyName);
    }

    @Override // com.connectsdk.device.ConnectableDeviceListener
    public final void onConnectionFailed(ConnectableDevice connectableDevice, ServiceCommandError serviceCommandError) {
        DebugLog.log("ConnectSDKRenderer", "onConnectionFailed, serviceCommandError msg = " + serviceCommandError.getLocalizedMessage());
        // This uses the constructor's callback, not renderer.listener, so pairing is still shown
        // after the one-shot listener has been cleared.
        this.renderer.state = 2;
        this.callback.showPairing();
    }

    @Override // com.connectsdk.device.ConnectableDeviceListener
    public final void onDeviceDisconnected(ConnectableDevice connectableDevice) {
        BaseRenderer baseRenderer = this.renderer;
        DebugLog.log("ConnectSDKRenderer", "onDeviceDisconnected");
        baseRenderer.state = 2;
        RendererListener connectionCallback = baseRenderer.listener;
        // The null check makes this a no-op when onDeviceReady or an earlier disconnect has
        // already cleared the listener.
        if (connectionCallback != null) {
            connectionCallback.showPairing();
            baseRenderer.listener = null;
        }
    }

    @Override // com.connectsdk.device.ConnectableDeviceListener
    public final void onDeviceReady(ConnectableDevice connectableDevice) {
        ConnectSdkRenderer connectSdkRenderer = this.renderer;
        DebugLog.log("ConnectSDKRenderer", "onDeviceReady");
        connectSdkRenderer.state = 1;
        connectSdkRenderer.sendSwipe(0.0f, 0.0f);
        Log.d("ConnectSDKRenderer", "generateExternalInputList");
        ArrayList externalInputList = connectSdkRenderer.externalInputList;
        // Clearing before refilling keeps a reconnect from duplicating entries, and Live TV goes
        // in first, so it comes before the inputs that the type 1 reply listener appends.
        externalInputList.clear();
        externalInputList.add(new TVAppModel(null, "Live TV", "com.webos.app.livetv"));
        ExternalInputResponseListener externalInputListener = new ExternalInputResponseListener(connectSdkRenderer, 1);
        new ServiceCommand<>(connectSdkRenderer.webOsService, "ssap://tv/getExternalInputList", null, true, externalInputListener).send();
        RendererListener connectionCallback = connectSdkRenderer.listener;
        if (connectionCallback != null) {
            connectionCallback.showRemote();
            connectSdkRenderer.listener = null;
        } else {
            DebugLog.log("ConnectSDKRenderer", "deviceConnectionCallBack is empty");
        }
        // The app list is emptied but not filled here; the type 0 reply starts one image download
        // for each launch point instead.
        ArrayList appList = connectSdkRenderer.appList;
        appList.clear();
        Log.d("ConnectSDKRenderer", "getAppList prev size=" + appList.size());
        ExternalInputResponseListener appListListener = new ExternalInputResponseListener(connectSdkRenderer, 0);
        new ServiceCommand<>(connectSdkRenderer.webOsService, "ssap://com.webos.applicationManager/listLaunchPoints", null, true, appListListener).send();
        TextInputStatusListener textInputStatusListener = new TextInputStatusListener(connectSdkRenderer);
        connectSdkRenderer.webOsService.subscribeTextInputStatus(textInputStatusListener);
    }

    @Override // com.connectsdk.device.ConnectableDeviceListener
    public final void onPairingRequired(ConnectableDevice connectableDevice, DeviceService deviceService, DeviceService.PairingType pairingType) {
        Log.d("ConnectSDKRenderer", "onPairingRequired, pairingType=" + pairingType);
        this.callback.hideRemote();
    }
}
