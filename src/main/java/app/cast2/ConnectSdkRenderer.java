/*
 * Drives a webOS TV through Connect SDK on top of BaseRenderer's shared state, host data and app
 * list. attachListener connects the ConnectableDevice and hands the outcome to a
 * DeviceConnectionListener; state 1 is treated as already connected and 4 as a connection in
 * progress. Once connected, keys, touch moves, text and app launches go to webOsService or the
 * device's launcher, each with its own response listener. An app is launched only when it is found
 * in channelLiveData's list or in appList. sendMessage writes to webSocket only while that socket
 * is open.
 */
package app.cast2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.command.ServiceCommand;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;
import com.dornetor.controlmeister.model.TVAppModel;

import java.util.ArrayList;
import java.util.List;

import app.cast3.DebugLog;
import org.java_websocket.client.WebSocketClient;

public final class ConnectSdkRenderer extends BaseRenderer {
    public ConnectableDevice connectableDevice;
    public WebOSTVService webOsService;
    public WebSocketClient webSocket;
    public LaunchSession launchSession;
    public String lastText;
    /**
     * Holds a List of TVAppModel that getAppInfos exposes and that sendKey and launchItem check
     * before launching an app.
     */
    public MutableLiveData channelLiveData = new MutableLiveData();
    public ArrayList externalInputList = new ArrayList();

    static {
        new Handler(Looper.getMainLooper());
    }

    @Override
    public final void attachListener(final RendererListener rendererListener) {
        DebugLog.log("ConnectSDKRenderer", "connectDevice connectSDKRenderer" + friendlyName);
        this.listener = rendererListener;
        // When already connected, the remote is shown at once and listener is cleared, so
        // connect() is not called again.
        if (state == 1) {
            DebugLog.log("ConnectSDKRenderer", "already Connected " + friendlyName);
            rendererListener.showRemote();
            this.listener = null;
            return;
        }
        // 4: connection in progress
        state = 4;
        // The listener is registered before connect() so that connection events raised during the
        // call reach it.
        connectableDevice.addListener(new DeviceConnectionListener(this, rendererListener));
        connectableDevice.connect();
    }

    @Override
    public MutableLiveData getAppInfos() {
        return this.channelLiveData;
    }

    @Override
    public boolean supportsPairing() {
        // Returns true once appList holds at least one app.
        return appList.size() > 0;
    }

    @Override
    public void sendKey(String key) {
        Log.d("ConnectSDKRenderer", "key pressed " + key);
        KeyResponseListener keyResponseListener = new KeyResponseListener(this, key);

        // Named special keys and any unlisted key go to sendSpecialKey; ssap URIs are sent as a
        // raw ServiceCommand; RANDOMCHANNEL launches Live TV.
        switch (key) {
            case "UP":
            case "DOWN":
            case "LEFT":
            case "RIGHT":
            case "HOME":
            case "BACK":
            case "SOURCE":
            case "MUTE":
                this.webOsService.sendSpecialKey(key, keyResponseListener);
                break;
            case "ssap://tv/channelUp":
            case "ssap://tv/channelDown":
            case "ssap://audio/volumeUp":
            case "ssap://audio/volumeDown":
            case "ssap://system/turnOff":
                // The key itself is the command target, sent with a null payload.
                new ServiceCommand(this.webOsService, key, (Object) null, true, keyResponseListener).send();
                break;
            case "RANDOMCHANNEL":
                long currentTimeMillis = System.currentTimeMillis();
                // at most one attempt every six seconds
                if (currentTimeMillis > lastRandomChannelTime + 6000) {
                    boolean found = false;
                    for (Object item : appList) {
                        TVAppModel next = (TVAppModel) item;
                        // Only the first app titled Live TV, in any letter case, is used.
                        if (next.title.equalsIgnoreCase("Live TV")) {
                            LiveTvLaunchListener liveTvLaunchListener = new LiveTvLaunchListener(this);
                            // An app in neither list is not launched, yet found is still set, so
                            // the launch by fixed id below is skipped.
                            if (!(channelLiveData == null || channelLiveData.getValue() == null || !((List) channelLiveData.getValue()).contains(next))) {
                                connectableDevice.getLauncher().launchApp(next.id, liveTvLaunchListener);
                            } else if (appList != null && appList.contains(next)) {
                                connectableDevice.getLauncher().launchApp(next.id, liveTvLaunchListener);
                            }
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        onLiveTvAppMissing();
                    }
                    // The time is recorded whether or not a launch was made.
                    lastRandomChannelTime = currentTimeMillis;
                }
                break;
            default:
                this.webOsService.sendSpecialKey(key, keyResponseListener);
                break;
        }
        // A "guide" key has already gone through the default branch to sendSpecialKey; the TV
        // guide app is launched as well.
        if (key.equalsIgnoreCase("guide")) {
            AppLaunchResponseListener appLaunchResponseListener = new AppLaunchResponseListener("com.webos.app.tvguide");
            connectableDevice.getLauncher().launchApp("com.webos.app.tvguide", appLaunchResponseListener);

        }
    }

    @Override
    public void launchItem(TVAppModel appModel) {
        // Same membership check as RANDOMCHANNEL; an item that is in neither list is ignored
        // without a callback.
        if (!(channelLiveData == null || channelLiveData.getValue() == null || !((List) channelLiveData.getValue()).contains(appModel))) {
            connectableDevice.getLauncher().launchApp(appModel.id, new AppLaunchResponseListener(appModel.id));
        } else if (appList != null && appList.contains(appModel)) {
            connectableDevice.getLauncher().launchApp(appModel.id, new AppLaunchResponseListener(appModel.id));
        }
    }


    @Override
    public void sendTouchClick() {
            webOsService.click();

    }

    @Override
    public void sendSwipe(float dx, float dy) {
            // Swipe deltas are scaled down: a swipe of 100 by -50 moves the pointer by 3.0 and
            // -1.5.
            webOsService.move(dx * 0.03f, dy * 0.03f);

    }

    @Override
    public void sendPairingKey(String key) {
        // The key goes to every service on the device, not only webOsService.
        for (DeviceService service : connectableDevice.getServices()) {
            service.sendPairingKey(key);
        }
    }

    @Override
    public void sendText(String text) {
            webOsService.sendText(text);
        Log.d("ConnectSDKRenderer", "sent text " + text);


    }

    /**
     * retries is handed to CloseResponseListener, which reacts to the close result.
     */
    public final void closeApp(int retries) {
        CloseResponseListener closeResponseListener = new CloseResponseListener(this, retries);
        if (connectableDevice != null && connectableDevice.getLauncher() != null) {
            // Without a session from a launch, a new one is built for the app id "mstrappmm003" on
            // webOsService and kept for later calls.
            if (this.launchSession == null) {
                this.launchSession = new LaunchSession();
                this.launchSession.setService(this.webOsService);
                this.launchSession.setAppId("mstrappmm003");
            }
            connectableDevice.getLauncher().closeApp(this.launchSession, closeResponseListener);
        } else {
            Log.d("ConnectSDKRenderer", "closeApp fail because connectableDevice or launcher is null");
            // The failure goes through the same onError path as a failed close, so retry handling
            // stays in one place.
            closeResponseListener.onError(new ServiceCommandError("closeApp fail because connectableDevice or launcher is null"));
        }
    }

    public void sendMessage(String message) {
        WebSocketClient webSocketConnection = this.webSocket;
        // The message is dropped, with only a log entry, while the socket is null or not open.
        if (webSocketConnection == null || !webSocketConnection.isOpen()) {
            StringBuilder sb = new StringBuilder();
            sb.append(" can not send msg \"");
            sb.append(message);
            sb.append("\"");
            sb.append("webSocketConnection is ");
            sb.append(this.webSocket == null ? "null" : "not open");
            Log.d("ConnectSDKRenderer", sb.toString());
            return;
        }
        this.webSocket.send(message);
        Log.d("ConnectSDKRenderer", "sending msg =" + message);
    }

    // Without a Live TV app in the list, Live TV is launched by its id.
    private void onLiveTvAppMissing() {
        connectableDevice.getLauncher().launchApp("com.webos.app.livetv", new LiveTvLaunchListener(this));
    }

    public void setDlnaRenderer(BaseRenderer renderer) {
        DebugLog.log("ConnectSDKRenderer", "setDlnaRenderer" + renderer.friendlyName);
        // Connects with the other renderer's listener only while this one is not connected and the
        // other is in state 4.
        if (this.state != 1 && renderer.state == 4) {
            attachListener(renderer.listener);
        }
    }

}
