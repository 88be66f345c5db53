package app.cast3;

import java.io.IOException;

import app.callback.ResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request to a TV (method, headers, body), sent by execute() through OkHttp; the callback
 * hears the answer off the main thread.
 */
public final class SoapRequestTask implements Callback {
    /**
     * A single client shared by every task, so the limit of one request per host covers all of
     * them.
     */
    private static final OkHttpClient client;
    public final ResponseCallback callback;
    public final Request.Builder request;

    static {
        // One request at a time to each TV, in the order they were made, so typed text keeps its
        // order.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(1);
        client = new OkHttpClient.Builder().dispatcher(dispatcher).build();
    }

    public SoapRequestTask(ResponseCallback callback, String url, String method) {
        // A method other than GET sends an empty body.
        this(callback, url, method, "");
    }

    public SoapRequestTask(ResponseCallback callback, String url, String method, String body) {
        this.callback = callback;
        // A GET carries no body; other methods send the body given, empty if there is none.
        RequestBody requestBody = method.equals("GET") ? null : RequestBody.create(body == null ? "" : body, (MediaType) null);
        this.request = new Request.Builder().url(url).method(method, requestBody);
    }

    public void addHeader(String name, String value) {
        // Only headers added before execute() are sent; the request is built there.
        request.addHeader(name, value);
    }

    public void execute() {
        Request built = request.build();
        callback.onRequest(built);
        // enqueue returns at once; the answer comes on an OkHttp thread.
        client.newCall(built).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        callback.onFailure(exception);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Closed when the callback returns, even if it throws.
        try (response) {
            callback.onResponse(response);
        }
    }
}
