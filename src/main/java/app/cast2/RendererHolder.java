/*
 * Wraps one ConnectSdkRenderer reference in an immutable holder.
 */
package app.cast2;

public final class RendererHolder {
    public final ConnectSdkRenderer renderer;

    public RendererHolder(ConnectSdkRenderer connectSdkRenderer) {
        this.renderer = connectSdkRenderer;
    }
}
