/*
 * Static Room converters in pairs, each writer with a matching reader. Readers accept short or
 * missing input, and only a malformed string list fails.
 */
package app.core;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Room column forms of the push subscription values: status by name, weekdays as seven '0'/'1'
 * characters (Monday first, so a LIKE pattern with '_' wildcards can ask for one weekday), string
 * lists as JSON arrays, moments as epoch milliseconds.
 */
public final class PushValueConverters {
    private PushValueConverters() {
    }

    @TypeConverter
    public static String statusToString(AboReference.Status status) {
        // A null status is stored as null, but statusFromString reads null back as INVALID, so it
        // does not come back as null.
        return status == null ? null : status.name();
    }

    /** Unknown or missing names read as {@link AboReference.Status#INVALID}. */
    @TypeConverter
    public static AboReference.Status statusFromString(String value) {
        if (value == null) {
            return AboReference.Status.INVALID;
        }
        try {
            return AboReference.Status.valueOf(value);
        } catch (IllegalArgumentException e) {
            return AboReference.Status.INVALID;
        }
    }

    @TypeConverter
    public static String weekdaysToString(boolean[] weekdays) {
        StringBuilder builder = new StringBuilder(7);
        for (int i = 0; i < 7; i++) {
            // Missing or short arrays are padded with '0', so {true, false} gives "1000000".
            // Entries past the seventh are dropped.
            builder.append(weekdays != null && i < weekdays.length && weekdays[i] ? '1' : '0');
        }
        return builder.toString();
    }

    @TypeConverter
    public static boolean[] weekdaysFromString(String value) {
        boolean[] weekdays = new boolean[7];
        if (value != null) {
            // A short string leaves the remaining days false, so "11" means Monday and Tuesday
            // only. Any character other than '1' reads as false.
            for (int i = 0; i < Math.min(7, value.length()); i++) {
                weekdays[i] = value.charAt(i) == '1';
            }
        }
        return weekdays;
    }

    @TypeConverter
    public static String stringListToString(List<String> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String entry : list) {
            array.put(entry);
        }
        return array.toString();
    }

    @TypeConverter
    public static List<String> stringListFromString(String value) {
        List<String> list = new ArrayList<>();
        // Null and empty both read as an empty list, so a list stored as null comes back empty.
        if (value == null || value.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Malformed JSON fails the whole read, and the message carries the stored value.
            throw new IllegalArgumentException("Not a string list: " + value, e);
        }
        return list;
    }

    @TypeConverter
    public static Long momentToTimestamp(DataHolder value) {
        return value == null ? null : value.toMillis();
    }

    @TypeConverter
    public static DataHolder momentFromTimestamp(Long value) {
        return value == null ? null : new DataHolder(value);
    }
}
