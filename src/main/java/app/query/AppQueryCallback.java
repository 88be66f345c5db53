package app.query;

import android.util.Log;

import java.io.IOException;

import org.json.JSONObject;

import app.callback.ResponseCallback;
import app.cast2.RokuRenderer;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a Roku's /query/apps answer and adds each app it lists to the renderer.
 */
public final class AppQueryCallback implements ResponseCallback {
    public final RokuRenderer renderer;

    public AppQueryCallback(int kind, RokuRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onRequest(Request request) {
    }

    @Override
    public void onResponse(Response response) {
        // Any error ends the loop and is only logged; apps added before it stay added.
        try {
            for (JSONObject app : renderer.appFieldMapping.parseXmlToJson(response.body().byteStream())) {
                renderer.addAppModel(app);
            }
        } catch (Exception e) {
            Log.d("RokuRenderer", "app query answer not read: " + e);
        }
    }

    @Override
    public void onFailure(IOException exception) {
        // A failed request is only logged; no app is added or removed.
        Log.d("RokuRenderer", "app query failed: " + exception.getMessage());
    }
}
