package app.tasks;

import app.cast2.RokuRenderer;

/**
 * The next reachability check of a Roku.
 */
public final class DelayedTask implements Runnable {
    public final RokuRenderer renderer;

    public DelayedTask(int kind, RokuRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // Each run makes one connectivity check of the renderer.
        renderer.checkConnectivity();
    }
}
