package app.core;

import android.app.Activity;
import android.content.Context;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tracking session: turns the app's events and screens into the entries that the tracking
 * configuration names; events the configuration doesn't name are not tracked.
 */
public abstract class TrackingSessionBase {
    public final TrackingEventIndex index;

    public TrackingSessionBase(TrackingEventIndex index) {
        this.index = index;
    }

    public abstract void onSessionStart();

    public abstract void onSessionEnd();

    public abstract void onEvent(TrackingEntry trackingEntry);

    public abstract void onScreen(Activity activity, TrackingEntry trackingEntry);

    public final void trackEvent(String key, TrackingParam... params) {
        ConfigNode node = index.findNode("event", key);
        if (node != null) {
            onEvent(TrackingEntry.createFrom(node, toMap(params)));
        }
    }

    public final void trackScreen(Context context, String key, TrackingParam... params) {
        ConfigNode node = index.findNode("screen", key);
        if (node != null) {
            onScreen(context instanceof Activity ? (Activity) context : null, TrackingEntry.createFrom(node, toMap(params)));
        }
    }

    private static Map<String, String> toMap(TrackingParam[] params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (TrackingParam param : params) {
            if (param != null && param.value != null) {
                map.put(param.key, param.value);
            }
        }
        return map;
    }

    /** Gives the tracker the current user's id (the signed-in user's or the stored anonymous one). */
    public abstract void updateUserId(Context context);
}
