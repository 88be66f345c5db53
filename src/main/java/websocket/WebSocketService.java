package websocket;

import java.util.ArrayList;
import java.util.List;

import app.cast2.RendererHolder;

/**
 * Keeps the webOS renderers that Connect SDK discovery found.
 */
public final class WebSocketService {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final WebSocketService instance = new WebSocketService();
    /**
     * addRendererHolder locks on the service, so readers should hold the same lock.
     */
    public final List<RendererHolder> rendererHolders = new ArrayList<>();

    public static WebSocketService getInstance() {
        return instance;
    }

    public synchronized void addRendererHolder(RendererHolder rendererHolder) {
        rendererHolders.add(rendererHolder);
    }
}
