package app.core;

/** What happens to a followed connection: the navigation starts, the connection changes, it pauses or stops. */
public enum NavigationEvent {
    NAVIGATION_STARTED, CONNECTION_UPDATED, NAVIGATION_PAUSED, NAVIGATION_STOPPED
}
