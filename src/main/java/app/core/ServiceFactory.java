package app.core;

import android.content.Context;

/**
 * Opens the app's named stores in its context. The kind keeps the stores of the users apart:
 * PreferenceStore's stores (kind 2) are the files "storage_" + name.
 */
public final class ServiceFactory {
    public static final int KIND_SERVICES = 0;
    public static final int KIND_PREFERENCES = 2;

    public final int kind;
    public final Context context;

    public ServiceFactory(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    public PreferenceStore2 openStore(String name) {
        String prefix = kind == KIND_PREFERENCES ? "storage_" : "services" + kind + "_";
        return new PreferenceStore2(context.getSharedPreferences(prefix + name, Context.MODE_PRIVATE));
    }
}
