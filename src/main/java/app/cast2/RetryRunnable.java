/*
 * Holds the arguments for a later call to SocketRenderer.openSslSocket, so the open can run as a
 * plain Runnable.
 */
package app.cast2;

/**
 * Defers an SSL socket open; in any mode other than 0 the retries are reduced by one before each
 * retry.
 */
public final class RetryRunnable implements Runnable {
    public final SocketRenderer owner;
    public final Runnable task;
    public final int port;
    public final int retries;
    public final int mode;

    public RetryRunnable(SocketRenderer socketRenderer, Runnable runnable, int port, int retries, int mode) {
        this.mode = mode;
        this.owner = socketRenderer;
        this.task = runnable;
        this.port = port;
        this.retries = retries;
    }

    @Override
    public final void run() {
        int retries;
        switch (this.mode) {
            case 0: {
                retries = this.retries;
                this.owner.openSslSocket(this.task, this.port, retries);
                return;
            }
            default:
                // Example: built with retries 3 in mode 1, each run reopens with 2. The field is
                // final, so running the same instance again passes 2 again, while mode 0 passes 3
                // unchanged.
                retries = this.retries - 1;
                this.owner.openSslSocket(this.task, this.port, retries);
                break;
        }
    }
}
