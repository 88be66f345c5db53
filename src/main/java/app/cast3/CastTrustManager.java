package app.cast3;

import android.util.Log;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import app.cast2.SocketRenderer;

/**
 * Accepts the TV's own self-signed certificate: it is kept on the renderer, whose pairing secret
 * hashes the server key, and the renderer is marked ready.
 */
public final class CastTrustManager implements X509TrustManager {
    public final String tag;
    public final SocketRenderer renderer;

    public CastTrustManager(String tag, SocketRenderer renderer) {
        this.tag = tag;
        this.renderer = renderer;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // chain[0] is the server's own certificate, the leaf of the chain.
        Log.d(tag, "server certificate " + chain[0].getSubjectX500Principal());
        // The certificate is stored before the ready flag is set, so code that sees ready also
        // finds it.
        renderer.setCertificate(chain[0]);
        renderer.setReady(true);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
