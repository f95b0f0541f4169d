package de.talnolor.utils;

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
}
