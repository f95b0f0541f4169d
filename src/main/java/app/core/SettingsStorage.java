/*
 * Reads the bundled properties file from the app's assets into a new Properties object on each
 * call of load.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings file that ships with the app: assets/config.properties.
 */
public class SettingsStorage {
    public static final String FILE_NAME = "config.properties";

    public final Context context;

    public SettingsStorage(Context context) {
        this.context = context;
    }

    public Properties load() {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(in);
        } catch (IOException e) {
            // Callers need not handle IOException: a missing or unreadable file comes out as an
            // unchecked IllegalStateException that keeps the cause.
            throw new IllegalStateException("The app's settings file " + FILE_NAME + " can't be read", e);
        }
        return properties;
    }
}
