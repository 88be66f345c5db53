/*
 * Lets a renderer switch the UI between remote and pairing screens; RokuRenderer.attachListener
 * picks one.
 */
package app.cast2;

public interface RendererListener {
    void hideRemote();

    void showPairing();

    void showRemote();
}
