/*
 * Controls a TV over UDAP, as HTTP requests to host on port 8080. attachListener asks the TV to
 * show a pairing key, sendPairingKey posts the key the user typed, and loadAppList asks for the
 * app list. handleAppList turns the returned JSON entries into icon downloads. Each request is a
 * SoapRequestTask with a UDAP/2.0 User-Agent and an XML content type, and its reply goes to
 * UdapPairingCallback or AppListCallback. The names of the JSON fields come from appFieldMapping.
 */
package app.cast2;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.json.JSONException;
import org.json.JSONObject;

import h6.UdapPairingCallback;
import app.cast3.SoapRequestTask;
import kotlin.text.StringsKt;
import r3.AppListCallback;

public final class UdapRenderer extends BaseRenderer {
    public UdapRenderer(RemoteDevice remoteDevice) {
        super(remoteDevice);
    }

    // Publishes a fresh list, then requests the icon of every listed app
    public static void handleAppList(UdapRenderer renderer, ArrayList apps) throws JSONException {
        // On an empty list nothing is posted and the previous LiveData value stays.
        if (!apps.isEmpty()) {
            ArrayList published = new ArrayList();
            // The list is posted while still empty; the same list object is given to every
            // ImageDownloadCallback.
            renderer.appInfosLiveData.postValue(published);


            for (Object item : apps) {
                JSONObject next = (JSONObject) item;
                final String name = next.getString((String) renderer.appFieldMapping.getNameKey());
                final String auid = next.getString((String) renderer.appFieldMapping.getIdKey());
                final String appName = next.getString((String) renderer.appFieldMapping.getIconKey());
                // For host "tv", auid 7 and app name "My App", the URL ends in
                // auid=7&appname=My%20App; only the name is URL-encoded.
                new ImageDownloadTask(new ImageDownloadCallback(name, auid, published, renderer)).execute(new String[]{"http://" + renderer.host + ":8080/udap/api/data?target=appicon_get&auid=" + auid + "&appname=" + Uri.encode(appName)});


            }
        }
    }

    @Override
    public final void attachListener(RendererListener rendererListener) {
        Log.d("KRenderer", "connectDevice " + friendlyName);
        String url = "http://" + host + ":8080/udap/api/pairing";
        // When already connected, the remote is shown and the listener is not stored.
        if(state == 1)
            rendererListener.showRemote();
        else {
            SoapRequestTask  soapRequestTask = new SoapRequestTask(new UdapPairingCallback(this,  rendererListener, 8), url, "POST", "<?xml version=\"1.0\" encoding=\"utf-8\"?><envelope><api type=\"pairing\"><name>showKey</name></api></envelope>");
            soapRequestTask.addHeader("User-Agent", "UDAP/2.0");
            soapRequestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
            soapRequestTask.execute();
            // The listener is stored for later use; the callback was already given
            // rendererListener directly.
            this.listener=rendererListener;
        }
    }

    @Override
    public final void sendPairingKey(String key) {
        String url = "http://" + host + ":8080/udap/api/pairing";

        // trimIndent drops the leading blank line and the common indentation, so the body starts
        // with the XML declaration.
        String body = StringsKt.trimIndent("\n        <?xml version=\"1.0\" encoding=\"utf-8\"?>\n        <envelope>\n            <api type=\"pairing\">\n                <name>hello</name>\n                <value>" + key + "</value>\n                <port>8080</port>\n            </api>\n        </envelope>\n    ");
        SoapRequestTask  soapRequestTask = new SoapRequestTask (new UdapPairingCallback(this, key, 10), url, "POST", body);
        soapRequestTask.addHeader("User-Agent", "UDAP/2.0");
        soapRequestTask.addHeader("Content-Type", "text/xml; charset=utf-8");
       // Only this request asks the TV to close the connection afterward.
       soapRequestTask.addHeader("Connection", "Close");
        soapRequestTask.execute();
    }

    public final void loadAppList(int count) {
        // Requests count entries of type 3, starting at index 1.
        String url = "http://" + host + ":8080/udap/api/data?target=applist_get&type=3&index=1&number=" + count;

        // count also goes to the callback along with the URL's number parameter.
        SoapRequestTask soapRequestTask = new SoapRequestTask(new AppListCallback(this, count, 8), url, "GET");
        soapRequestTask.addHeader("User-Agent", "UDAP/2.0");
        soapRequestTask.addHeader("Content-Type", "text/xml; charset=utf-8");

        soapRequestTask.execute();

    }


}
