package app.core;

import android.content.Context;

/**
 * Opens the app's named stores; each is a shared preferences file named "storage_" + name.
 */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    public static PreferenceStore2 getStore(String name) {
        return new PreferenceStore2(AppContextHolder.appContext.getSharedPreferences("storage_" + name, Context.MODE_PRIVATE));
    }

    public static PreferenceStore2 getMap(String name) {
        return getStore(name);
    }

    public static PreferenceStore2 getProperties(String name) {
        return getStore(name);
    }
}
