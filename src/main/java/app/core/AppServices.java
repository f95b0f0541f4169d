package app.core;

/**
 * The app's services, available once the app has started.
 */
public final class AppServices {
    public static ServiceFactory factory;

    private AppServices() {
    }
}
