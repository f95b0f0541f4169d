package de.talnolor.utils;

import android.content.Context;

import de.talnolor.common.R;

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
}
