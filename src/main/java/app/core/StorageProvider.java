/*
 * Caches one CloudStorage per name, each over the private SharedPreferences file of that name.
 * Both methods lock the class, so concurrent callers asking for one name share one instance.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's named stores, one per name. init must have given it the app's context first.
 */
public final class StorageProvider {
    private static Context context;
    private static final Map<String, CloudStorage> stores = new HashMap<>();

    private StorageProvider() {
    }

    public static synchronized void init(Context appContext) {
        // Prefers the application context, which lives as long as the app, over the context passed
        // in.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static synchronized CloudStorage getStorage(String name) {
        if (context == null) {
            throw new IllegalStateException("StorageProvider.init was not called");
        }
        CloudStorage storage = stores.get(name);
        // The first request for a name creates its store.
        if (storage == null) {
            storage = new CloudStorage(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            stores.put(name, storage);
        }
        return storage;
    }
}
