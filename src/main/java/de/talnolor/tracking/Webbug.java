package de.talnolor.tracking;

import android.content.Context;

import app.core.TrackingSessionBase;
import de.talnolor.app.MainConfig;

/**
 * The app's usage tracking. Events and screens go to the tracking session while tracking is on;
 * without a session they are dropped.
 */
public final class Webbug {
    public static TrackingSessionBase session;

    private Webbug() {
    }

    /** An event's parameter under the name that the planner's screens give it. */
    public static class TrackingParam extends de.talnolor.tracking.data.TrackingParam {
        public TrackingParam(String key, String value) {
            super(key, value);
        }
    }

    /** An event's parameter under the name that the departures panel gives it. */
    public static class Param extends de.talnolor.tracking.data.TrackingParam {
        public Param(String key, String value) {
            super(key, value);
        }
    }

    /** An event's parameter under the name that the details give it. */
    public static class Parameter extends de.talnolor.tracking.data.TrackingParam {
        public Parameter(String key, String value) {
            super(key, value);
        }
    }

    /** An event's parameter under the name that the overview gives it. */
    public static class Arg extends de.talnolor.tracking.data.TrackingParam {
        public Arg(String key, String value) {
            super(key, value);
        }
    }

    /** The event of one target: the key's "*" stands for the target. */
    public static void trackEvent(String key, String target, de.talnolor.tracking.data.TrackingParam... params) {
        trackEvent(key.replace("*", target), params);
    }

    /**
     * Tracking runs only where the setting TRACKING_AVAILABLE allows it; otherwise the session is
     * closed and events are dropped. The tracking session itself (TrackingSessionHandler with its
     * usage tracker) is set up by the tracking part of the app.
     */
    public static void tryEnableTracking(Context context) {
        if (!MainConfig.instance.getBoolean("TRACKING_AVAILABLE", false)) {
            session = null;
        }
    }

    public static void trackEvent(String key, de.talnolor.tracking.data.TrackingParam... params) {
        TrackingSessionBase current = session;
        if (current != null) {
            current.trackEvent(key, params);
        }
    }

    public static void trackScreen(Context context, String key, de.talnolor.tracking.data.TrackingParam... params) {
        TrackingSessionBase current = session;
        if (current != null) {
            current.trackScreen(context, key, params);
        }
    }

    /** Hands the id of the user now signed in (or the anonymous one) to the tracking session, if any. */
    public static void updateUserId(Context context) {
        TrackingSessionBase current = session;
        if (current != null) {
            current.updateUserId(context);
        }
    }
}
