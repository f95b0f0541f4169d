package app.core;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point in time, in milliseconds since the epoch.
 */
public class DateTime {
    /** ISO 8601 forms accepted by {@link #parse}, longest first. */
    private static final String[] ISO_PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mmXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyyMMddHHmmss",
        "yyyyMMddHHmm",
        "yyyy-MM-dd",
        "yyyyMMdd",
    };

    private long timeMillis;

    /** The current time. */
    public DateTime() {
        this(System.currentTimeMillis());
    }

    public DateTime(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * Parses an ISO 8601 date or date-time ("2024-05-01", "2024-05-01T12:30:00+02:00" ...) or the
     * compact form "yyyyMMddHHmmss"; values without a zone are local time.
     *
     * @throws IllegalArgumentException when the text has none of these forms
     */
    public static DateTime parse(String text) {
        String value = text.trim();
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1) + "+00:00";
        }
        for (String pattern : ISO_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
            format.setLenient(false);
            format.setTimeZone(TimeZone.getDefault());
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return new DateTime(date.getTime());
            }
        }
        throw new IllegalArgumentException("Not a date: " + text);
    }

    /** The date as yyyy-MM-dd in this machine's time zone. */
    public String getDateString() {
        return format("yyyy-MM-dd");
    }

    /** The time as HH:mm in this machine's time zone, with the seconds when asked. */
    public String getTimeString(boolean withSeconds) {
        return format(withSeconds ? "HH:mm:ss" : "HH:mm");
    }

    /** This machine's time zone's offset from UTC at this time, in milliseconds. */
    public long getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(timeMillis);
    }

    private String format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(timeMillis));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateTime && ((DateTime) other).timeMillis == timeMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(timeMillis);
    }

    @Override
    public String toString() {
        return new Date(timeMillis).toString();
    }
}
