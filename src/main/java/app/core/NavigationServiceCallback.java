package app.core;

/** Gets the navigation manager of the navigation service once the service is bound. */
public interface NavigationServiceCallback {
    void onNavigationManagerReady(NavigationManager manager);
}
