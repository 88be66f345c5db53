/*
 * Controls a device over HTTP on its base URL. Keys are POSTed to /keypress/<name>, typed
 * characters to /keypress/Lit_<char> and app launches to /launch/<id>; the app list comes from
 * /query/apps and icons from /query/icon/<id>. The constructor derives these URLs, remaps keyMap
 * to command names and runs checkConnectivity at once. That probe sets state and reachable, asks
 * for the app list when the device first answers, and schedules a DelayedTask on the background
 * handler 2 s later. attachListener shows the remote for state 1 and the pairing screen otherwise.
 */
package app.cast2;

import android.util.Log;

import com.dornetor.controlmeister.model.TVAppModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.json.JSONObject;

import app.cast3.DebugLog;
import app.cast3.SoapRequestTask;
import app.core2.MultiHolder;
import app.icons.AppIconCallback;
import app.query.AppQueryCallback;
import app.remote.KeyHandler;
import app.tasks.DelayedTask;

public final class RokuRenderer extends BaseRenderer {
    /**
     * These URLs stay null until the constructor derives them from baseUrl.
     */
    public String launchUrl;
    public String appQueryUrl;
    public String keypressUrl;
    public String literalKeypressUrl;
    public String baseUrl;
    /**
     * True after the last probe got a response below 400, false after any other result.
     */
    public boolean reachable;

    public RokuRenderer(RemoteDevice remoteDevice) {
        super(remoteDevice);
        this.appQueryUrl = null;
        this.launchUrl = null;
        this.keypressUrl = null;
        this.literalKeypressUrl = null;
        this.baseUrl = null;
        this.reachable = false;
        DebugLog.log("RokuRenderer", "RokuRenderer " + this.friendlyName);
        this.alias = "ROKU";
        String url = this.descriptorUrl.toString();
        String path = this.descriptorUrl.getPath();
        if (url.contains(path))
            this.baseUrl = url.substring(0, url.indexOf(path));
        // Falls back to host on port 8060 when no prefix was found or the prefix does not contain
        // host.
        if (this.baseUrl == null || (this.host != null && this.baseUrl.contains(this.host) == false))
            this.baseUrl = "http://" + this.host + ":8060";
        this.launchUrl = this.baseUrl + "/launch/";
        this.appQueryUrl = this.baseUrl + "/query/apps";
        this.keypressUrl = this.baseUrl + "/keypress/";
        // sendLiteralKey appends one encoded character after this prefix.
        this.literalKeypressUrl = this.keypressUrl + "Lit_";
        // Replaces the base field names; addAppModel reads the id and name keys from it.
        this.appFieldMapping = new MultiHolder("app", "", "id", "", "app", "apps", 10);
        // Overrides only some of the base entries. Keys not listed here, such as digits or colour
        // buttons, keep the base codes when the base constructor filled the table and otherwise go
        // out under their own names.
        this.keyMap.put("MUTE", "VolumeMute");
        this.keyMap.put("ssap://audio/volumeUp", "VolumeUp");
        this.keyMap.put("ssap://audio/volumeDown", "VolumeDown");
        this.keyMap.put("ENTER", "Select");
        this.keyMap.put("REWIND", "Rev");
        this.keyMap.put("PLAY", "Play");
        this.keyMap.put("PAUSE", "Pause");
        this.keyMap.put("STOP", "Stop");
        this.keyMap.put("FASTFORWARD", "Fwd");
        this.keyMap.put("HOME", "Home");
        this.keyMap.put("MENU", "Info");
        this.keyMap.put("INFO", "Info");
        this.keyMap.put("BACK", "Back");
        this.keyMap.put("EXIT", "Back");
        this.keyMap.put("BACKSPACE", "backspace");
        this.keyMap.put("UP", "Up");
        this.keyMap.put("DOWN", "Down");
        this.keyMap.put("LEFT", "Left");
        this.keyMap.put("RIGHT", "Right");
        this.keyMap.put("ssap://system/turnOff", "Power");
        // The two power keys map to different command names, "Power" and "PowerOff".
        this.keyMap.put("POWER", "PowerOff");
        // Runs a blocking HTTP probe on the constructing thread before the constructor returns.
        this.checkConnectivity();
    }

    @Override // app.cast2.BaseRenderer
    public final void attachListener(RendererListener rendererListener) {
        // state becomes 1 only in checkConnectivity, after a response below 400.
        if (this.state == 1)
            rendererListener.showRemote();
        else
            rendererListener.showPairing();
    }

    @Override // app.cast2.BaseRenderer
    public final boolean isActive() {
        return this.active;
    }

    @Override // app.cast2.BaseRenderer
    public final void sendKey(String key) {
        // Example: "UP" becomes a POST to baseUrl/keypress/Up with an empty body, and an unmapped
        // key is appended as given. Unlike the base version, there is no RANDOMCHANNEL handling.
        String command = (String) this.keyMap.getOrDefault(key, key);
        String url = this.keypressUrl + command;
        KeyHandler callback = new KeyHandler(key, 2);
        SoapRequestTask requestTask = new SoapRequestTask(callback, url, "POST", "");
        requestTask.addHeader("User-Agent", "UDAP/2.0");
        requestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
        requestTask.execute();
    }

    @Override // app.cast2.BaseRenderer
    public final void launchItem(TVAppModel appModel) {
        // Unlike the base version, this does not check that the model is in any list; it appends
        // the id to launchUrl and POSTs it.
        KeyHandler callback = new KeyHandler(4);
        String url = this.launchUrl + appModel.id;
        new SoapRequestTask(callback, url, "POST").execute();
    }

    @Override // app.cast2.BaseRenderer
    public final void sendTouchClick() {
        sendKey("ENTER");
    }

    @Override // app.cast2.BaseRenderer
    public final void sendSwipe(float dx, float dy) {
        // The axes are tested separately, with a threshold of 1000 horizontally and 400
        // vertically. So dx 1200 and dy -500 send RIGHT and then UP, while dx 800 and dy 300 send
        // nothing.
        if (dx > 1000.0F) {
            sendKey("RIGHT");
        } else if (dx < -1000.0F) {
            sendKey("LEFT");
        }
        if (dy > 400.0F) {
            sendKey("DOWN");
        } else if (dy < -400.0F) {
            sendKey("UP");
        }
    }

    @Override // app.cast2.BaseRenderer
    public final void sendPairingKey(String key) {
        Log.d("RokuRenderer", " no need to send pairing key in roku");
    }

    @Override // app.cast2.BaseRenderer
    public final void sendText(String text) {
        // "ENTER" is matched ignoring case but "DELETE" only exactly, so "delete" is typed as six
        // characters.
        if (text.equalsIgnoreCase("ENTER")) {
            sendKey("ENTER");
        } else if (text.equals("DELETE")) {
            sendKey("BACKSPACE");
        } else {
            // Each character becomes its own request, and the requests are issued in string order.
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    // Sent as %20 because URLEncoder turns a space into "+".
                    this.sendLiteralKey("%20");
                } else {
                    // characters such as '&', '?' or '#' must be percent-encoded to stay inside the URL path
                    try {
                        this.sendLiteralKey(URLEncoder.encode("" + text.charAt(i), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset that every Java platform must support, so this
                        // fallback is not expected to run.
                        this.sendLiteralKey("" + text.charAt(i));
                    }
                }

            }

        }
    }

    /**
     * Reads the entry's id and name with the keys from appFieldMapping and starts a download of
     * /query/icon/<id>. The decoded Bitmap, or null, goes to AppIconCallback along with the name
     * and id. A missing key makes getString throw a JSONException, which is printed, and the entry
     * is skipped.
     */
    public final void addAppModel(JSONObject app) {
        Log.d("RokuRenderer", "addTvAppModel");
        try {
            String id = app.getString((String) this.appFieldMapping.getIdKey());
            String name = app.getString((String) this.appFieldMapping.getNameKey());
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(new AppIconCallback(this, name, id, 14));
            String[] urls = new String[1];
            urls[0] = this.baseUrl + "/query/icon/" + id;

            imageDownloadTask.execute(urls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void queryApps() {
        // A GET with an empty body whose response goes to AppQueryCallback with this renderer.
        AppQueryCallback callback = new AppQueryCallback(3, this);
        SoapRequestTask requestTask = new SoapRequestTask(callback, this.appQueryUrl, "GET", "");
        requestTask.addHeader("User-Agent", "UDAP/2.0");
        requestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
        requestTask.execute();
    }

    public final void checkConnectivity() {
        StringBuilder sb = new StringBuilder("checkDeviceConnectvity appQueryURL=");
        Log.d("RokuRenderer", sb.append(this.appQueryUrl).toString());
        try {
            // Only the status code of the app list URL is used here; the body is not read.
            URL url = new URL(this.appQueryUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
            Log.d("RokuRenderer", "app id query response code = " + responseCode);
            // Only a change into state 1 calls queryApps, so the list is fetched once per
            // reconnection. With responses 200, 200, 500, 200, the query runs on the first and
            // fourth probe.
            if (responseCode < 400) {
                if (this.state != 1) {
                    this.state = 1;
                    this.queryApps();
                }
                this.reachable = true;
            } else if (responseCode == 401) {
                this.state = 2;
                this.reachable = false;
            } else if (responseCode == 403) {
                this.state = 2;
                this.reachable = false;
            } else {
                this.state = 2;
                this.reachable = false;
                DebugLog.log("RokuRenderer", "the roku device is not reachable");
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
            // A Roku that dropped off the network is no longer reachable.
            this.state = 2;
            this.reachable = false;
        }
        // Scheduled after the try, so it follows both a response and an IOException, including a
        // MalformedURLException for a bad URL.
        DelayedTask task = new DelayedTask(6, this);
        this.handler.postDelayed(task, 2000L);
    }

    /**
     * The caller must already have encoded key, because it is appended after Lit_ as given.
     */
    public final void sendLiteralKey(String key) {
        String url = this.literalKeypressUrl + key;
        KeyHandler callback = new KeyHandler(url, 4);
        SoapRequestTask requestTask = new SoapRequestTask(callback, url, "POST", "");
        requestTask.addHeader("User-Agent", "UDAP/2.0");
        requestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
        requestTask.execute();
    }
}
