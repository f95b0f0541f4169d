package app.core;

import android.content.SharedPreferences;

/**
 * A named store of string values, kept in the app's SharedPreferences.
 */
public final class CloudStorage {
    private final SharedPreferences preferences;

    public CloudStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
