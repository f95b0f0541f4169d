package de.talnolor.utils;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;

/**
 * Helpers around device positions and locations.
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    /** The accuracy of a fix in whole metres (rounded up), or null when the fix has none. */
    public static Integer getAccuracyInMeters(GeoPositioning positioning) {
        if (positioning == null || !positioning.hasAccuracy()) {
            return null;
        }
        return (int) Math.ceil(positioning.getAccuracy());
    }

    /** The entry that stands for the device's current position (type 98), resolved when a search starts. */
    public static Location createCurrentPosition(Context context) {
        return new Location(context.getString(R.string.haf_current_position), 98);
    }
}
