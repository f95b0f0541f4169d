package de.talnolor.tracking;

import android.content.Context;

import app.core.TrackingSessionBase;
import de.talnolor.tracking.data.TrackingParam;

/**
 * The app's usage tracking. Events and screens go to the tracking session while tracking is on;
 * without a session they are dropped.
 */
public final class Webbug {
    public static TrackingSessionBase session;

    private Webbug() {
    }

    public static void trackEvent(String key, TrackingParam... params) {
        TrackingSessionBase current = session;
        if (current != null) {
            current.trackEvent(key, params);
        }
    }

    public static void trackScreen(Context context, String key, TrackingParam... params) {
        TrackingSessionBase current = session;
        if (current != null) {
            current.trackScreen(context, key, params);
        }
    }
}
