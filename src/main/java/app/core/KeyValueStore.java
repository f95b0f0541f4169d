package app.core;

/**
 * A named store of string values that outlives the app's process.
 */
public interface KeyValueStore {
    String getString(String key);

    void putString(String key, String value);

    boolean contains(String key);

    void remove(String key);
}
