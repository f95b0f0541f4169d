package app.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows a connection (the active one): {@link NavigationTask} starts it, {@link #startTracking}
 * begins following it and tells the listeners. Following the device's position along the legs is
 * the device's (GPS) and not done here: the instruction stays the connection's first.
 */
public final class NavigationManager extends ConnectionOptions {
    public final Context context;
    public final Connection connection;
    public final ConnectionRequest request;
    public volatile boolean started;
    public volatile boolean cancelled;
    public volatile boolean navigating;
    public ConnectionOptions.Listener startListener;
    public int currentInstructionType;
    public int currentDistance;
    private final List<NavigationEventListener> listeners = new CopyOnWriteArrayList<>();

    public NavigationManager(Context context, Connection connection, ConnectionRequest request) {
        this.context = context;
        this.connection = connection;
        this.request = request;
    }

    public void addListener(NavigationEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NavigationEventListener listener) {
        listeners.remove(listener);
    }

    /** Begins following the connection: the listeners get the start and the current instruction. */
    public void startTracking() {
        if (connection == null || cancelled) {
            return;
        }
        navigating = true;
        for (NavigationEventListener listener : listeners) {
            listener.onEvent(NavigationEvent.NAVIGATION_STARTED);
            listener.onInstructionChanged(currentInstructionType, currentDistance);
        }
    }
}
