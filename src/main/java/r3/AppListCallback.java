package r3;

import android.util.Log;

import java.io.IOException;

import app.callback.ResponseCallback;
import app.cast2.UdapRenderer;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads a UDAP TV's app list and hands it to the renderer.
 */
public final class AppListCallback implements ResponseCallback {
    public final UdapRenderer renderer;

    public AppListCallback(UdapRenderer renderer, int count, int kind) {
        this.renderer = renderer;
    }

    @Override
    public void onRequest(Request request) {
    }

    @Override
    public void onResponse(Response response) {
        // Any error, including a null body, is logged and swallowed; in that case handleAppList is
        // not called.
        try {
            UdapRenderer.handleAppList(renderer, renderer.appFieldMapping.parseXmlToJson(response.body().byteStream()));
        } catch (Exception e) {
            Log.d("KRenderer", "app list not read: " + e);
        }
    }

    @Override
    public void onFailure(IOException exception) {
        // A network failure is only logged; the renderer is not told about it.
        Log.d("KRenderer", "app list failed: " + exception.getMessage());
    }
}
