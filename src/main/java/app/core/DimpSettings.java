package app.core;

import android.content.Context;

/**
 * The user's app settings of this flavour (store "dimp_settings"), e.g. "driver" for the driver
 * dashboard.
 */
public class DimpSettings {
    public static final String STORE_NAME = "dimp_settings";

    public final Object store;

    public DimpSettings(Context context) {
        store = new SettingsStore(context, STORE_NAME);
    }
}
