package app.cast2;

/**
 * Defers an SSL socket open; in any mode other than 0 the timeout is reduced by one before each
 * retry.
 */
public final class RetryRunnable implements Runnable {
    public final SocketRenderer owner;
    public final Runnable task;
    public final int firstArg;
    public final int secondArg;
    public final int mode;

    public RetryRunnable(SocketRenderer socketRenderer, Runnable runnable, int port, int timeout, int id) {
        this.mode = id;
        this.owner = socketRenderer;
        this.task = runnable;
        this.firstArg = port;
        this.secondArg = timeout;
    }

    @Override
    public final void run() {
        int timeout;
        switch (this.mode) {
            case 0: {
                timeout = this.secondArg;
                this.owner.openSslSocket(this.task, this.firstArg, timeout);
                return;
            }
            default:
                // Each retry lowers the value by one, e.g. 3 becomes 2, so a chain of retries runs
                // down.
                timeout = this.secondArg - 1;
                this.owner.openSslSocket(this.task, this.firstArg, timeout);
                break;
        }
    }
}
