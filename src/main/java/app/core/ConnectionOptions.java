package app.core;

/** The navigation state of a connection; {@link NavigationManager} is the one that follows it. */
public abstract class ConnectionOptions {
    /** Told when the navigation is ready to follow the connection, or has a message for the user. */
    public interface Listener {
        void onReady();

        void onMessage(CharSequence message);
    }

    /** Follows the connection (found for the request) from now on. */
    public abstract void start(Connection connection, ConnectionRequest request);

    /** Whether a connection is followed now. */
    public abstract boolean getNavigationActive();

    public abstract void addListener(NavigationEventListener listener);

    public abstract void removeListener(NavigationEventListener listener);
}
