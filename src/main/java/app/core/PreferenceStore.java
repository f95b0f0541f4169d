package app.core;

/**
 * Opens the app's named stores; each is a shared preferences file named "storage_" + name. The
 * application sets the factory when it starts.
 */
public final class PreferenceStore {
    public static ServiceFactory instance;

    private PreferenceStore() {
    }

    public static PreferenceStore2 getStore(String name) {
        if (instance == null) {
            instance = new ServiceFactory(ServiceFactory.KIND_PREFERENCES, AppContextHolder.appContext);
        }
        return instance.openStore(name);
    }

    public static PreferenceStore2 getMap(String name) {
        return getStore(name);
    }

    public static PreferenceStore2 getProperties(String name) {
        return getStore(name);
    }
}
