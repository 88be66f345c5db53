/*
 * Keeps what is known about one remote UPnP device and supplies default HTTP control for it. The
 * RemoteDevice constructor copies model, manufacturer, friendly name, descriptor URL, host and an
 * id from the device description. For a device with a non-empty friendly name it also looks for a
 * service whose id contains "dial", reads an Application-URL header and fills keyMap with default
 * codes. Both constructors start a private HandlerThread for the handler. The default sendKey,
 * launchApp and sendTouchClick post XML envelopes to port 8080 of host through SoapRequestTask.
 * isPreferredOver and matchesDevice compare renderers by alias, id, host and names.
 */
package app.cast2;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.dornetor.controlmeister.model.TVAppModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.types.DeviceType;

import app.cast3.DebugLog;
import app.cast3.SoapRequestTask;
import app.core2.MultiHolder;
import app.discovery.RendererManager;
import app.remote.KeyHandler;
import app.cast.CalendarItemStyle;

public abstract class BaseRenderer {
    /**
     * Read by getAppInfos and launchItem, and both treat a non-null value as a List of app models.
     */
    public final MutableLiveData appInfosLiveData;
    /**
     * Second list that launchItem checks when the live data does not hold the requested model.
     */
    public final ArrayList appList;
    public boolean active;

    /**
     * Set only at the end of the RemoteDevice constructor, so it stays null for the no-argument
     * constructor and whenever that constructor returns early; subclasses may replace it.
     */
    public MultiHolder appFieldMapping;
    /**
     * Filled from the Application-URL response header of the descriptor URL. It stays null when
     * the header is absent, the request fails or no service id contains "dial".
     */
    public String appUrl;
    public final HandlerThread backgroundThread;
    public final Handler handler;
    public RendererListener listener;
    public String alias;
    public String manufacturerUrl;
    public String manufacturer;
    public String modelName = "";
    public String modelNumber;
    public String modelDescription;
    public String friendlyName = "";
    public URL descriptorUrl;
    public String host = "";
    public String uniqueId = "";
    public RemoteDevice device;
    public RemoteService dialService;
    public String extraInfo = "";
    /**
     * Both constructors start at 2. RokuRenderer moves it to 1 once its app query answers below
     * 400, and its attachListener shows the remote only for 1.
     */
    public int state;
    /**
     * Time in milliseconds of the last accepted RANDOMCHANNEL request, and -1 until the first one.
     */
    public long lastRandomChannelTime;
    /**
     * Maps the key names given to sendKey to the codes actually sent; a name with no entry is sent
     * unchanged.
     */
    public final HashMap keyMap;
    public long lastUpdateTime;

    /**
     * Leaves device, descriptorUrl, appUrl and appFieldMapping null, host and names empty and
     * keyMap empty, so sendKey sends raw key names.
     */
    public BaseRenderer() {
        modelDescription = "";
        alias = "";
        manufacturer = "";
        active = false;
        dialService = null;
        state = 2;
        appInfosLiveData = new MutableLiveData();
        appList = new ArrayList();
        manufacturerUrl = "";
        lastRandomChannelTime = -1L;
        keyMap = new HashMap();
        HandlerThread handlerThread = new HandlerThread("background-thread");
        this.backgroundThread = handlerThread;
        // The thread has to be started before getLooper(), which returns null for a thread that
        // has not started.
        handlerThread.start();
        this.handler = new Handler(this.backgroundThread.getLooper());
    }

    public BaseRenderer(RemoteDevice device) {
        modelDescription = "";
        alias = "";
        manufacturer = "";
        active = false;
        dialService = null;
        state = 2;
        appInfosLiveData = new MutableLiveData();
        appList = new ArrayList();
        manufacturerUrl = "";
        lastRandomChannelTime = -1L;
        keyMap = new HashMap();
        this.device = device;
        HandlerThread handlerThread = new HandlerThread("background-thread");
        this.backgroundThread = handlerThread;
        handlerThread.start();
        this.handler = new Handler(this.backgroundThread.getLooper());
        DeviceDetails details = device.getDetails();
        // Without details the constructor stops here, so names, host and uniqueId keep their empty
        // defaults, descriptorUrl, appUrl and appFieldMapping stay null and keyMap stays empty.
        if (details == null) {
            return;
        }
        Log.d("KRenderer", "deviceDetails=" + details.toString());
        ModelDetails modelDetails = details.getModelDetails();
        if (modelDetails != null) {
            this.modelName = modelDetails.getModelName();
            if (modelDetails.getModelURI() != null) {
                modelDetails.getModelURI().toString();
            } else {
                DebugLog.log("KRenderer", "model " + this.modelName + "does not have modelUri");
            }
            modelDetails.getModelNumber();
            this.modelDescription = modelDetails.getModelDescription();
            StringBuilder sb = new StringBuilder("model Description ");
            Log.d("KRenderer", sb.append(this.modelDescription).toString());
        }
        if (details.getModelDetails() != null) {
            Log.d("KRenderer", "modelDescription=" + details.getModelDetails().getModelDescription());
        }
        DeviceType type = device.getType();
        if (type != null) {
            type.getType();
        }
        this.friendlyName = details.getFriendlyName();
        // Both fields come from the descriptor URL; host is only its host part, without the port,
        // and the HTTP helpers below build their URLs from it.
        this.descriptorUrl = device.getIdentity().getDescriptorURL();
        this.host = device.getIdentity().getDescriptorURL().getHost();
        // Computed with the same RendererManager.deviceIdOf that matchesDevice applies to the
        // other renderer's device, so the two ids are comparable.
        this.uniqueId = RendererManager.deviceIdOf(device);
        ManufacturerDetails manufacturerDetails = details.getManufacturerDetails();
        if (manufacturerDetails != null) {
            this.manufacturer = manufacturerDetails.getManufacturer();
            // A null manufacturer is turned into "" so that later string use and logging see a
            // non-null value.
            if (this.manufacturer == null) {
                this.manufacturer = "";
            }
            URI manufacturerURI = manufacturerDetails.getManufacturerURI();
            if (manufacturerURI != null) {
                this.manufacturerUrl = manufacturerURI.toString();
            }
            StringBuilder sb2 = new StringBuilder("device ");
            sb2.append(this.friendlyName);
            sb2.append(" has manufacturer ");
            sb2.append(this.manufacturer);
            sb2.append(" manufacturerURL ");
            sb2.append(this.manufacturerUrl);
            sb2.append(" modelName ");
            DebugLog.log("KRenderer", sb2.append(this.modelName).toString());
        } else {
            DebugLog.log("KRenderer", "device " + this.friendlyName + " has no manufacturer ");
        }
        if (details.getDlnaCaps() != null) {
            Log.d("KRenderer", "got dlna caps " + details.getDlnaCaps().toString());
        }
        // A device without a friendly name skips the service scan and the key table, which leaves
        // keyMap empty and appFieldMapping null.
        if (this.friendlyName == null || this.friendlyName.equals("")) {
            return;
        }
        RemoteService[] services = device.getServices();
        // Only the first service whose id contains "dial" is kept, and the null check below
        // fetches appUrl at most once.
        for (RemoteService remoteService : services) {
            String serviceId = remoteService.getServiceId().toString();
            DebugLog.log("KRenderer", "device name " + this.friendlyName + " service name " + serviceId + " uri " + remoteService.getDescriptorURI());
            if (serviceId.endsWith("AVTransport")) {
            }
            if (serviceId.contains("dial")) {
                DebugLog.log("KRenderer", " got a dial service");
                if (this.dialService == null) {
                    this.dialService = remoteService;
                }
                if (this.appUrl == null && this.descriptorUrl != null) {
                    try {
                        // Blocking HTTP request on whatever thread runs the constructor. An
                        // IOException is only printed and leaves appUrl null, so a later dial
                        // service in the loop tries again.
                        HttpURLConnection httpURLConnection = (HttpURLConnection) this.descriptorUrl.openConnection();
                        httpURLConnection.connect();
                        String headerField = httpURLConnection.getHeaderField("Application-URL");
                        httpURLConnection.disconnect();
                        if (headerField != null) {
                            this.appUrl = headerField;
                        }
                        DebugLog.log("KRenderer", "appUrl for device " + this.friendlyName + " with alias " + this.alias + " is " + this.appUrl + " from descriptorUrl " + this.descriptorUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cleared here; subclasses set their own alias after calling this constructor, as
        // RokuRenderer does.
        this.alias = "";
        // Default codes that sendKey puts in the value element of HandleKeyInput, covering digits,
        // named buttons and a few ssap-style command names.
        this.keyMap.put("0", "2");
        this.keyMap.put("1", "3");
        this.keyMap.put("2", "4");
        this.keyMap.put("3", "5");
        this.keyMap.put("4", "6");
        this.keyMap.put("5", "7");
        this.keyMap.put("6", "8");
        this.keyMap.put("7", "9");
        this.keyMap.put("8", "10");
        this.keyMap.put("9", "11");
        this.keyMap.put("SOURCE", "47");
        this.keyMap.put("MUTE", "26");
        this.keyMap.put("ssap://audio/volumeUp", "24");
        this.keyMap.put("ssap://audio/volumeDown", "25");
        this.keyMap.put("ssap://tv/channelUp", "27");
        this.keyMap.put("ssap://tv/channelDown", "28");
        this.keyMap.put("ENTER", "20");
        this.keyMap.put("RED", "31");
        this.keyMap.put("GREEN", "30");
        this.keyMap.put("YELLOW", "32");
        this.keyMap.put("BLUE", "29");
        this.keyMap.put("REWIND", "37");
        this.keyMap.put("PLAY", "33");
        this.keyMap.put("PAUSE", "34");
        this.keyMap.put("STOP", "35");
        this.keyMap.put("FASTFORWARD", "36");
        this.keyMap.put("HOME", "21");
        this.keyMap.put("channel", "50");
        this.keyMap.put("guide", "44");
        this.keyMap.put("MENU", "22");
        this.keyMap.put("INFO", "45");
        this.keyMap.put("BACK", "23");
        this.keyMap.put("EXIT", "412");
        this.keyMap.put("UP", "12");
        this.keyMap.put("DOWN", "13");
        this.keyMap.put("LEFT", "14");
        this.keyMap.put("RIGHT", "15");
        this.keyMap.put("ssap://system/turnOff", "1");
        this.keyMap.put("POWER", "1");
        // Field names for app entries; RokuRenderer replaces it and reads the id and name keys
        // through getIdKey and getNameKey.
        this.appFieldMapping = new MultiHolder("name", "number", "auid", "icon_name", "data", "envelope", 10);
    }

    /**
     * Lets the renderer choose which screen the listener should show.
     */
    public abstract void attachListener(RendererListener rendererListener);

    /**
     * Always returns the same LiveData instance. The size is logged only when a value is set, and
     * that value is cast to List.
     */
    public MutableLiveData getAppInfos() {
        MutableLiveData liveData = this.appInfosLiveData;
        if (liveData.getValue() != null) {
            Log.d("KRenderer", "appInfosLiveData size=" + ((List) liveData.getValue()).size());
        }
        return liveData;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean supportsPairing() {
        return false;
    }

    /**
     * Example: alias "A" against an empty other alias gives true, an empty own alias gives false
     * whatever the other is, and aliases equal ignoring case give true. Otherwise the aliases from
     * RemoteAppResolver.aliasesFor are checked in order, and the first entry that matches either
     * side decides: true if it matches this side, false if it matches the other. With no match the
     * result is true.
     */
    public final boolean isPreferredOver(BaseRenderer baseRenderer) {
        if (this.alias == null || this.alias.equalsIgnoreCase("")) {
            return false;
        }
        if (baseRenderer.alias == null || baseRenderer.alias.equalsIgnoreCase("")) {
            return true;
        }
        DebugLog.log("KRenderer", "this alias=" + this.alias + ", otherDevice alias=" + baseRenderer.alias + ", friendlyName=" + this.friendlyName);
        if (this.alias.equalsIgnoreCase(baseRenderer.alias)) {
            return true;
        }
        for (String lgAlias : RemoteAppResolver.aliasesFor("LG Remote Control")) {
            if (this.alias.equalsIgnoreCase(lgAlias)) {
                return true;
            }
            if (baseRenderer.alias.equalsIgnoreCase(lgAlias)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Launches only a model that equals an entry of the live data list or of appList and silently
     * drops anything else. A launch sends the model's id through launchApp.
     */
    public void launchItem(TVAppModel appModel) {
        MutableLiveData liveData = this.appInfosLiveData;
        if (liveData == null || liveData.getValue() == null || !((List) liveData.getValue()).contains(appModel)) {
            ArrayList arrayList = this.appList;
            if (arrayList == null || !arrayList.contains(appModel)) {
                return;
            }
        }
        launchApp(appModel.id);
    }

    public void sendKey(String key) {
        // Matched ignoring case, so "randomchannel" also takes this path.
        if (key.equalsIgnoreCase("RANDOMCHANNEL")) {
            long currentTimeMillis = System.currentTimeMillis();
            // At most one request every 6 s; lastRandomChannelTime starts at -1, so the first
            // goes through.
            if (currentTimeMillis > this.lastRandomChannelTime + 6000L) {
                sendRandomChannel();
                // Example: a request accepted at 10000 ms means one at 15000 is dropped, because
                // 15000 is not above 16000, while one at 16001 goes through. Requests inside the
                // window are discarded, not queued, and the digit keys that sendRandomChannel
                // sends never enter this branch.
                this.lastRandomChannelTime = currentTimeMillis;
                return;
            }
            return;
        }
        // Example: "HOME" is sent as 21, while a key with no entry such as "FOO" is sent as "FOO".
        String code = (String) this.keyMap.getOrDefault(key, key);
        // Same endpoint on port 8080 of host that launchApp and sendTouchClick use.
        String url = "http://" + this.host + ":8080/udap/api/command";
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope><api type=\"command\"><name>HandleKeyInput</name><value>" + code + "</value></api></envelope>";
        KeyHandler callback = new KeyHandler(key, 3);
        SoapRequestTask requestTask = new SoapRequestTask(callback, url, "POST", body);
        requestTask.addHeader("User-Agent", "UDAP/2.0");
        requestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
        requestTask.execute();
    }

    /**
     * Sends an AppExecute command with the id in the auid element and leaves the appname and
     * contentId elements empty.
     */
    public final void launchApp(String appId) {
        String url = "http://" + this.host + ":8080/udap/api/command";
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope><api type=\"command\"><name>AppExecute</name><auid>" + appId + "</auid><appname></appname><contentId></contentId></api></envelope>";
        KeyHandler callback = new KeyHandler(appId, 1);
        SoapRequestTask requestTask = new SoapRequestTask(callback, url, "POST", body);
        requestTask.addHeader("User-Agent", "UDAP/2.0");
        requestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
        requestTask.execute();
    }

    public abstract void sendPairingKey(String key);

    /**
     * Does nothing by default; RokuRenderer turns swipes into arrow keys.
     */
    public void sendSwipe(float dx, float dy) {

    }

    /**
     * Unlike sendKey and launchApp, this uses a CalendarItemStyle as the request callback and also
     * asks for a kept-alive connection.
     */
    public void sendTouchClick() {
        String url = "http://" + this.host + ":8080/udap/api/command";
        CalendarItemStyle calendarItemStyle = new CalendarItemStyle();
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope><api type=\"command\"><name>HandleTouchClick</name></api></envelope>";
        SoapRequestTask requestTask = new SoapRequestTask(calendarItemStyle, url, "POST", body);
        requestTask.addHeader("User-Agent", "UDAP/2.0");
        requestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
        requestTask.addHeader("Connection", "Keep-Alive");
        requestTask.execute();
    }

    /**
     * Does nothing by default; RokuRenderer sends text as literal key presses.
     */
    public void sendText(String text) {

    }

    /**
     * Picks two digits from 0 to 9 and sends the tens digit only when it is not 0, so channels
     * range from 0 to 99 with no leading zero. Example: tens 0 and units 7 sends "7"; tens 4 and
     * units 0 sends "4" and then "0". Each digit goes through sendKey and so through keyMap.
     */
    public final void sendRandomChannel() {
        Random random = new Random();
        int tens = random.nextInt(10);
        int units = random.nextInt(10);
        if (tens > 0) {
            sendKey("" + tens);
        }
        sendKey("" + units);
    }


    /**
     * Checks in this order: same object, null, device ids, hosts, then friendly names and aliases.
     * The first check that can be applied decides.
     */
    public final boolean matchesDevice(BaseRenderer baseRenderer) {
        if (baseRenderer == this) {
            return true;
        }
        if (baseRenderer == null) {
            return false;
        }
        // The other renderer's id is computed afresh from its device instead of being read from
        // its uniqueId field.
        String deviceId = RendererManager.deviceIdOf(baseRenderer.device);
        if (deviceId != null && this.uniqueId != null) {
            return this.uniqueId.equalsIgnoreCase(deviceId);
        }
        // Reached only when an id is null. Host starts as "" and is overwritten only by
        // URL.getHost(), so the name checks below run only if a host was set to null elsewhere.
        if (this.host != null && baseRenderer.host != null) {
            return this.host.equalsIgnoreCase(baseRenderer.host);
        }
        if (this.friendlyName != null && baseRenderer.friendlyName != null && !this.friendlyName.equalsIgnoreCase(baseRenderer.friendlyName)) {
            return false;
        }
        if (this.friendlyName == null && baseRenderer.friendlyName == null) {
            // With both names null, two null aliases match; otherwise both aliases must be
            // non-null and equal ignoring case.
            return this.alias == null ? baseRenderer.alias == null : baseRenderer.alias != null && this.alias.equalsIgnoreCase(baseRenderer.alias);
        }
        return false;
    }
}
