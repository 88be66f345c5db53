package app.callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Told by a SoapRequestTask of the request as it goes out, then of the device's response or of the
 * failure to get one; called off the main thread.
 */
public interface ResponseCallback {
    /**
     * Called on the thread that calls execute(), before the request is sent.
     */
    void onRequest(Request request);

    /**
     * The response is closed as soon as this returns, so its body must be read here.
     */
    void onResponse(Response response);

    void onFailure(IOException exception);
}
