package de.talnolor.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;

import app.core.DataHolder;
import app.core.JourneyProvider;
import de.talnolor.common.R;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.utils.extension.DateFormatType;

import java.text.NumberFormat;
import java.util.Locale;

/** Formats values for display. */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * A distance in metres as text: below 1000 m in whole metres ("850 m"), from there in
     * kilometres with one decimal ("1.2 km"), and from 10 km in whole kilometres ("12 km").
     */
    public static String getFormattedDistance(Context context, int meters) {
        if (meters < 1000) {
            return context.getString(R.string.haf_distance_meters, meters);
        }
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMaximumFractionDigits(meters < 10000 ? 1 : 0);
        return context.getString(R.string.haf_distance_kilometers, format.format(meters / 1000.0));
    }

    /** The platform as "Pl. 3" with the format resource (one %s), or null without a platform. */
    public static String formatPlatform(Context context, Platform platform, int formatRes) {
        if (platform == null || platform.getName().isEmpty()) {
            return null;
        }
        return context.getString(formatRes, platform.getName());
    }

    /**
     * Where the journey goes (departures) or comes from (arrivals); the other end when the board's
     * one is missing, else empty.
     */
    public static String getJourneyDirection(Context context, JourneyProvider journey, boolean departure) {
        String direction = departure ? journey.getDestination() : journey.getOrigin();
        if (direction == null) {
            direction = departure ? journey.getOrigin() : journey.getDestination();
        }
        return direction != null ? direction : "";
    }

    /** The spoken platform of the stop's board side, e.g. "from platform 3", or "" without one. */
    public static String getPlatformDescription(Context context, Stop stop, boolean departure) {
        Platform platform = departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
        if (platform == null) {
            return "";
        }
        return context.getString(departure ? R.string.haf_descr_departure_platform : R.string.haf_descr_arrival_platform,
                platform.getName());
    }

    /** The date of the moment; "Today" when it is today. */
    public static String getNiceDate(Context context, DataHolder date) {
        return getNiceDate(context, date, true, null);
    }

    /** The date of the moment in the given form; "Today" instead when [relative] and it is today. */
    public static String getNiceDate(Context context, DataHolder date, boolean relative, DateFormatType type) {
        if (relative && android.text.format.DateUtils.isToday(date.toMillis())) {
            return context.getString(R.string.haf_today);
        }
        if (type == DateFormatType.LONG || type == DateFormatType.DESCRIPTION) {
            return android.text.format.DateFormat.format("EEEE, ", date.toMillis())
                    + android.text.format.DateFormat.getLongDateFormat(context).format(date.toMillis());
        }
        return android.text.format.DateFormat.getDateFormat(context).format(date.toMillis());
    }

    /** {@link #getNiceDate(Context, DataHolder, boolean, DateFormatType)}; the date has no short form, so [shortForm] changes nothing. */
    public static String getNiceDate(Context context, DataHolder date, boolean relative, boolean shortForm, DateFormatType type) {
        return getNiceDate(context, date, relative, type);
    }

    /** The note under the connections: what their times rest on. */
    public static Spanned getNoteText(Context context) {
        return new SpannedString(context.getString(de.talnolor.android.R.string.haf_overview_note));
    }

    /** The legend of the realtime icon. */
    public static String getRealTimeNoteText(Context context) {
        return context.getString(de.talnolor.android.R.string.haf_overview_realtime_note);
    }

    /** The time of day of the moment, in the device's 12 or 24 hour form. */
    public static String getNiceTime(Context context, DataHolder date) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date.toMillis());
    }
}
