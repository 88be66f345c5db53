/*
 * Parses the JSON replies to the two webOS requests sent when a device becomes ready, choosing the
 * parser by the type given at construction. Type 0 reads the launchPoints array and starts an
 * ImageDownloadTask for each entry, with a Dispatcher that carries the renderer, icon URL, title
 * and id. Any other type reads the devices array and appends one TVAppModel per entry to the
 * renderer's externalInputList. Errors reported by the service are ignored.
 */
package app.cast2;

import android.util.Log;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;

import com.dornetor.controlmeister.model.TVAppModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExternalInputResponseListener implements ResponseListener {
    public final int type;
    public final ConnectSdkRenderer renderer;

    // type 0 handles the launch point list, any other type the external input list
    public ExternalInputResponseListener(ConnectSdkRenderer connectSdkRenderer, int type) {
        this.type = type;
        this.renderer = connectSdkRenderer;
    }

    @Override // com.connectsdk.service.capability.listeners.ErrorListener
    public final void onError(ServiceCommandError serviceCommandError) {
    }

    @Override // com.connectsdk.service.capability.listeners.SuccessListener
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                JSONObject launchPointsResponse = (JSONObject) obj;
                // A null reply or an empty array is skipped. A missing key or field throws
                // JSONException, which is rethrown unchecked, so one malformed entry ends the loop
                // and escapes onSuccess.
                if (launchPointsResponse != null) {
                    try {
                        JSONArray launchPoints = launchPointsResponse.getJSONArray("launchPoints");
                        if (launchPoints.length() <= 0) {
                            return;
                        }
                        for (int index = 0; index < launchPoints.length(); index++) {
                            JSONObject launchPoint = launchPoints.getJSONObject(index);
                            String title = launchPoint.getString("title");
                            String largeIcon = launchPoint.getString("largeIcon");
                            String icon = launchPoint.getString("icon");
                            new ImageDownloadTask(new Dispatcher(this.renderer, icon.replace("3001", "3000").replace("https", "http"), title, launchPoint.getString("id"))).execute(largeIcon.replace("3001", "3000").replace("https", "http"));
                        }
                        return;
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                return;
            default:
                JSONObject inputsResponse = (JSONObject) obj;
                if (inputsResponse != null) {
                    try {
                        JSONArray devices = inputsResponse.getJSONArray("devices");
                        if (devices.length() <= 0) {
                            return;
                        }
                        for (int index = 0; index < devices.length(); index++) {
                            JSONObject device = devices.getJSONObject(index);
                            String label = device.getString("label");
                            TVAppModel tvAppModel = new TVAppModel(null, label, device.getString("appId"));
                            // Entries are appended after the Live TV entry that onDeviceReady
                            // inserts, and nothing here removes duplicates.
                            this.renderer.externalInputList.add(tvAppModel);
                            Log.d("ConnectSDKRenderer", "externalInputList add " + label);
                        }
                        return;
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                return;
        }
    }
}
