package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows a connection (the active one): {@link NavigationTask} starts it, {@link #startTracking}
 * begins following it and tells the listeners. Following the device's position along the legs is
 * the device's (GPS) and not done here: the instruction stays the connection's first.
 */
public final class NavigationManager extends ConnectionOptions {
    public final Context context;
    public Connection connection;
    public ConnectionRequest request;
    public volatile boolean started;
    public volatile boolean cancelled;
    public volatile boolean navigating;
    public ConnectionOptions.Listener startListener;
    public int currentInstructionType;
    public int currentDistance;
    /** Whether the navigation banner shows while the manager navigates. */
    public boolean supportsNavigationBanner = true;
    private final List<NavigationEventListener> listeners = new CopyOnWriteArrayList<>();

    public NavigationManager(Context context, Connection connection, ConnectionRequest request) {
        this.context = context;
        this.connection = connection;
        this.request = request;
    }

    public void setSupportsNavigationBanner(boolean supportsNavigationBanner) {
        this.supportsNavigationBanner = supportsNavigationBanner;
    }

    @Override
    public void addListener(NavigationEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(NavigationEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean getNavigationActive() {
        return navigating;
    }

    /** Makes the connection the active one and follows it. */
    @Override
    public void start(Connection connection, ConnectionRequest request) {
        this.connection = connection;
        this.request = request;
        cancelled = false;
        de.talnolor.data.history.History.getActiveConnectionRepository().put(
                new de.talnolor.data.history.ConnectionHistoryRepository.ConnectionData(request, connection, null));
        startTracking();
    }

    /** Begins following the connection: the listeners get the start and the current instruction. */
    public void startTracking() {
        if (connection == null || cancelled) {
            return;
        }
        navigating = true;
        // The listeners (screens, the service's notification) hear of it on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (NavigationEventListener listener : listeners) {
                listener.onEvent(NavigationEvent.NAVIGATION_STARTED);
                listener.onInstructionChanged(currentInstructionType, currentDistance);
            }
        });
    }
}
