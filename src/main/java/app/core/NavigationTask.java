package app.core;

/**
 * Starts a {@link NavigationManager} in the background: tells its start listener, on the main
 * thread, that it is ready (the service that started it has finished its onCreate by then).
 */
public final class NavigationTask implements Runnable {
    private final NavigationManager manager;

    public NavigationTask(NavigationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (!manager.cancelled && manager.startListener != null) {
                manager.startListener.onReady();
            }
        });
    }
}
