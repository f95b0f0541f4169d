/*
 * Key-value store over SharedPreferences with string, Base64 byte and key-set access. A reserved
 * ":data_version" entry is written on first use, kept through clearAll and hidden from getKeys.
 */
package app.core;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashSet;

public class PreferenceStore2 implements KeyValueStore {
    /**
     * Fixed list of two storage keys, shared by every instance.
     */
    public static ArrayList<String> storageKeys = new ArrayList<String>() {
        {
            add("storage_dimp_doyoudrive");
            add("storage_firststart");
        }
    };
    public final SharedPreferences preferences;
    public final int dataVersion;

    public PreferenceStore2(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
        // Checked before reading, because getInt returns 1 for a missing entry and could not tell
        // it apart from a stored 1.
        boolean z = !sharedPreferences.contains(":data_version");
        this.dataVersion = sharedPreferences.getInt(":data_version", 1);
        if (z) {
            sharedPreferences.edit().putInt(":data_version", 1).apply();
        }
    }

    @Override
    public String getString(String str) {
        return this.preferences.getString(str, null);
    }

    @Override
    public final void putString(String str, String str2) {
        // apply writes to disk asynchronously, while reads see the new value at once.
        this.preferences.edit().putString(str, str2).apply();
    }

    @Override
    public final boolean contains(String str) {
        return this.preferences.contains(str);
    }

    public final void clearAll() {
        SharedPreferences.Editor edit = this.preferences.edit();
        // Clearing and re-adding the version in one edit keeps the store marked with its version.
        edit.clear().putInt(":data_version", this.dataVersion).apply();
    }

    public byte[] getBytes(String str) {
        String string = this.preferences.getString(str, null);
        // Flag 2 is NO_WRAP; a missing key returns null rather than an empty array.
        return string == null ? null : Base64.decode(string, 2);
    }

    public final HashSet getKeys() {
        HashSet hashSet = new HashSet(this.preferences.getAll().keySet());
        hashSet.remove(":data_version");
        return hashSet;
    }

    @Override
    public final void remove(String str) {
        this.preferences.edit().remove(str).apply();
    }
}
