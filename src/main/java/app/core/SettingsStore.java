package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A user settings store kept in the app's shared preferences under a name.
 */
public class SettingsStore implements KeyValueStore {
    public final SharedPreferences preferences;

    public SettingsStore(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The value under the key, or null. */
    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key) {
        return get(key);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
