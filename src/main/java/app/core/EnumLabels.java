/*
 * Static helpers with no shared state: int-to-name lookups for several status enums, a
 * string-to-mode parser, a linear formula, four-way concatenation, an annotation map insert, a
 * one-element service iterator, and a list click handler that sends a tracking event. The name
 * lookups come in two forms: some throw for an unknown code, others return the text "null".
 */
package app.core;

import android.view.View;

import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class EnumLabels implements CustomListView.OnItemClickListener {
    /**
     * Joins the four strings in argument order; a null argument becomes the text "null".
     */
    public static String joinFour(String str, String str2, String str3, String str4) {
        return str + str2 + str3 + str4;
    }

    /**
     * Stores value under the annotation type of key, which need not be value's own type.
     */
    public static void putAnnotation(EncodedAnnotation key, HashMap target, EncodedAnnotation value, HashMap source) {
        target.put(key.annotationType(), value);
        Collections.unmodifiableMap(new HashMap(source));
    }

    @Override
    public void onItemClick(int i, View view, CustomListView customListView) {
        // Every click sends the same tracking event, whatever the position or view.
        int style = StationTableOverviewOptions.DEFAULT_STYLE;
        Webbug.trackEvent("stationboard-overview-smartfilter-pressed");
    }

    /**
     * Codes 1 to 4 map to trigger source names; any other code throws.
     */
    public static String triggerSourceName(int i) {
        if (i == 1) {
            return "min_time_since";
        }
        if (i == 2) {
            return "session_time";
        }
        if (i == 3) {
            return "custom";
        }
        if (i != 4) {
            throw null;
        }
        return "unknown";
    }

    /**
     * Shifts f by f2, scales by f3 and adds f4; for example, (5, 1, 2, 3) gives (5 - 1) * 2 + 3 =
     * 11.
     */
    public static float lerpValue(float f, float f2, float f3, float f4) {
        return ((f - f2) * f3) + f4;
    }

    /**
     * Returns an iterator over a single DefaultServiceProvider; any failure while creating it is
     * rethrown as ServiceConfigurationError with the same message and cause.
     */
    public static Iterator loadServices() {
        try {
            return Arrays.asList(new ServiceProvider[]{new DefaultServiceProvider()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    /**
     * Codes 1 to 8 map in order to camera state names; any other code throws.
     */
    public static String stateName(int i) {
        if (i == 1) {
            return "INITIALIZED";
        }
        if (i == 2) {
            return "PENDING_OPEN";
        }
        if (i == 3) {
            return "OPENING";
        }
        if (i == 4) {
            return "OPENED";
        }
        if (i == 5) {
            return "CLOSING";
        }
        if (i == 6) {
            return "REOPENING";
        }
        if (i == 7) {
            return "RELEASING";
        }
        if (i != 8) {
            throw null;
        }
        return "RELEASED";
    }

    /**
     * Matches exactly and case-sensitively: "OFF", "RECORD" and "PLAYBACK" give 1, 2 and 3. Any
     * other name throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static int parseMode(String str) {
        if (str != null) {
            if (str.equals("OFF")) {
                return 1;
            }
            if (str.equals("RECORD")) {
                return 2;
            }
            if (str.equals("PLAYBACK")) {
                return 3;
            }
            throw new IllegalArgumentException("No enum constant de.talnolor.net.hci.HciRecorder.Mode.".concat(str));
        }
        throw new NullPointerException("Name is null");
    }

    /**
     * Codes 1 to 7 name the log levels from NONE through VERBOSE; any other code throws.
     */
    public static String logLevelName(int i) {
        if (i == 1) {
            return "NONE";
        }
        if (i == 2) {
            return "FATAL";
        }
        if (i == 3) {
            return "ERROR";
        }
        if (i == 4) {
            return "WARN";
        }
        if (i == 5) {
            return "INFO";
        }
        if (i == 6) {
            return "DEBUG";
        }
        if (i != 7) {
            throw null;
        }
        return "VERBOSE";
    }

    /**
     * Uses the same table as stateName, but an unknown code such as 9 returns the text "null"
     * instead of throwing.
     */
    public static String stateNameOrNull(int i) {
        if (i == 1) {
            return "INITIALIZED";
        }
        if (i == 2) {
            return "PENDING_OPEN";
        }
        if (i == 3) {
            return "OPENING";
        }
        if (i == 4) {
            return "OPENED";
        }
        if (i == 5) {
            return "CLOSING";
        }
        if (i == 6) {
            return "REOPENING";
        }
        if (i == 7) {
            return "RELEASING";
        }
        if (i == 8) {
            return "RELEASED";
        }
        return "null";
    }

    /**
     * Codes 1 to 4 are named; any other code gives the text "null".
     */
    public static String triggerStateName(int i) {
        if (i == 1) {
            return "UNKNOWN";
        }
        if (i == 2) {
            return "NONE";
        }
        if (i == 3) {
            return "READY";
        }
        if (i == 4) {
            return "FIRED";
        }
        return "null";
    }

    /**
     * Only 1 and 2 are named; everything else gives the text "null".
     */
    public static String statusName(int i) {
        if (i == 1) {
            return "OK";
        }
        if (i == 2) {
            return "BAD_CONFIG";
        }
        return "null";
    }

    /**
     * Codes 1 to 4 map to trigger type names; any other code gives the text "null".
     */
    public static String triggerTypeName(int i) {
        if (i == 1) {
            return "TIME_SINCE_LAST_IN_APP";
        }
        if (i == 2) {
            return "SESSION_TIME";
        }
        if (i == 3) {
            return "CUSTOM";
        }
        if (i == 4) {
            return "UNKNOWN";
        }
        return "null";
    }
}
