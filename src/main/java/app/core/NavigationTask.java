package app.core;

/** Starts a {@link NavigationManager} in the background: tells its start listener that it is ready. */
public final class NavigationTask implements Runnable {
    private final NavigationManager manager;

    public NavigationTask(NavigationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.cancelled && manager.startListener != null) {
            manager.startListener.onReady();
        }
    }
}
