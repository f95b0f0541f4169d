package de.talnolor.utils.logger;

/**
 * The log of the app's server requests; the application sets it when it starts.
 */
public abstract class RequestLogger {
    private static RequestLogger instance;

    public static void init(RequestLogger logger) {
        instance = logger;
    }

    public static RequestLogger getInstance() {
        return instance;
    }
}
