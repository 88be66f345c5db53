package h6;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.callback.ResponseCallback;
import app.cast2.RendererListener;
import app.cast2.UdapRenderer;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The answers of UDAP pairing. Made with a listener, it hears the request that shows the key on
 * the TV: the listener then asks for the key, or hides the remote when the TV can't be reached.
 * Made with a key, it hears the "hello" that sends the key: accepted, the renderer is connected,
 * the remote shows and the app list loads; refused or unanswered, pairing is asked for again.
 */
public final class UdapPairingCallback implements ResponseCallback {
    public final UdapRenderer renderer;
    public final RendererListener listener;
    public final String pin;

    /**
     * kind is not stored. Whether pin is null is what selects the behaviour below.
     */
    public UdapPairingCallback(UdapRenderer renderer, RendererListener listener, int kind) {
        this.renderer = renderer;
        this.listener = listener;
        this.pin = null;
    }

    public UdapPairingCallback(UdapRenderer renderer, String pin, int kind) {
        this.renderer = renderer;
        this.listener = null;
        this.pin = pin;
    }

    /**
     * Nothing is done when the request goes out.
     */
    @Override
    public void onRequest(Request request) {
    }

    @Override
    public void onResponse(Response response) {
        // Without a key, any 2xx code counts as accepted. With a key, only exactly 200 does.
        answer(pin == null ? response.isSuccessful() : response.code() == 200);
    }

    @Override
    public void onFailure(IOException exception) {
        // A network failure is answered like a refusal.
        answer(false);
    }

    // Screens hear the answer on the main thread.
    private void answer(boolean accepted) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pin == null) {
                // An accepted request here means the key is being shown on the TV, so the screen
                // asks for it.
                if (accepted) listener.showPairing(); else listener.hideRemote();
            } else if (accepted) {
                // The state is set before the listener hears showRemote and before the app list
                // loads.
                renderer.state = 1;
                if (renderer.listener != null) renderer.listener.showRemote();
                renderer.loadAppList(100);
            } else if (renderer.listener != null) {
                renderer.listener.showPairing();
            }
        });
    }
}
