package de.talnolor.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.DateTime;

/**
 * Date conversions for feed data.
 */
public final class CalendarUtils {
    /** RFC 822 date forms as used by RSS (day name and seconds are optional). */
    private static final String[] RFC822_PATTERNS = {
        "EEE, d MMM yyyy HH:mm:ss Z",
        "EEE, d MMM yyyy HH:mm:ss z",
        "EEE, d MMM yyyy HH:mm Z",
        "EEE, d MMM yyyy HH:mm z",
        "d MMM yyyy HH:mm:ss Z",
        "d MMM yyyy HH:mm:ss z",
        "d MMM yyyy HH:mm Z",
        "d MMM yyyy HH:mm z",
        "EEE, d MMM yy HH:mm:ss Z",
        "EEE, d MMM yy HH:mm:ss z",
    };

    private CalendarUtils() {
    }

    /**
     * Parses an RFC 822 date such as "Tue, 10 Jun 2003 04:00:00 GMT" or
     * "10 Jun 2003 04:00 +0200"; returns null when the text is not one.
     */
    public static DateTime convRFC822ToMyCalendar(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim().replaceAll("\\s+", " ");
        for (String pattern : RFC822_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return new DateTime(date.getTime());
            }
        }
        return null;
    }
}
