package de.talnolor.app;

import app.core.PreferenceStore;
import app.core.PreferenceStore2;

/**
 * The user's choice about usage tracking, kept in the "tracking" store. Until the user chooses,
 * the config's TRACKING_DEFAULT_ENABLED applies (off unless set).
 */
public final class TrackingManager {
    private static final String STORE = "tracking";
    private static final String KEY_ENABLED = "enabled";
    private static TrackingManager instance;

    private TrackingManager() {
    }

    public static synchronized TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    private PreferenceStore2 store() {
        return PreferenceStore.getStore(STORE);
    }

    public boolean isTrackingEnabled() {
        String value = store().getString(KEY_ENABLED);
        if (value == null) {
            return MainConfig.instance != null && MainConfig.instance.getBoolean("TRACKING_DEFAULT_ENABLED", false);
        }
        return Boolean.parseBoolean(value);
    }

    public void setTrackingEnabled(boolean enabled) {
        store().putString(KEY_ENABLED, String.valueOf(enabled));
    }
}
