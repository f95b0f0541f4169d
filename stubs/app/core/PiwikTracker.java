package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Piwik (Matomo) Android SDK's tracker, which no Maven Central artifact serves:
 * it keeps the custom dimensions and the tracker's preferences and sends nothing.
 */
public class PiwikTracker {
    public final Dimensions dimensions = new Dimensions();
    public final Object lock = new Object();
    /** When the tracker last sent its queue; 0 sends at the next chance. */
    public long lastDispatch;
    private final SharedPreferences preferences;

    public PiwikTracker(Context context) {
        preferences = context.getSharedPreferences("piwik_tracker", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** The custom dimensions sent with each hit, by id. */
    public static final class Dimensions {
        private final Map<Integer, String> values = new HashMap<>();

        public String getDimension(int id) {
            return values.get(id);
        }

        public void setDimension(int id, String value) {
            values.put(id, value);
        }
    }
}
