package app.core;

import de.talnolor.app.MainConfig;

/**
 * The ticketing services of the app. The setting TICKETING_LEVEL says which are on (2: the web
 * ticket service, 3: the ticketing backend); the setting TICKETING_CONNECTOR_&lt;type&gt; names
 * the class that implements a service type.
 */
public final class ExceptionMapper {
    private ExceptionMapper() {
    }

    public static boolean isSupported(int level) {
        return MainConfig.instance.getInt("TICKETING_LEVEL", 0) >= level;
    }

    public static <T> T get(Class<T> type) {
        String className = MainConfig.instance.getString("TICKETING_CONNECTOR_" + type.getSimpleName());
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Ticketing connector " + className + " can't be created", e);
        }
    }
}
