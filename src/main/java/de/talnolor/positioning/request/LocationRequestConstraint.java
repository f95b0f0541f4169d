package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;

/**
 * A condition a position fix must meet before a request reports it; fixes that fail it are skipped
 * while the request keeps waiting for a better one.
 */
public class LocationRequestConstraint {
    /** Fixes younger than two minutes and accurate to 1000 m. */
    public static final LocationRequestConstraint INSTANCE = new LocationRequestConstraint(2 * 60 * 1000L, 1000f);

    private final long maxAgeMillis;
    private final float maxAccuracyMeters;

    public LocationRequestConstraint(long maxAgeMillis, float maxAccuracyMeters) {
        this.maxAgeMillis = maxAgeMillis;
        this.maxAccuracyMeters = maxAccuracyMeters;
    }

    public boolean isSatisfiedBy(GeoPositioning positioning) {
        if (positioning == null) {
            return false;
        }
        if (maxAgeMillis > 0 && positioning.getAge() > maxAgeMillis) {
            return false;
        }
        return maxAccuracyMeters <= 0 || !positioning.hasAccuracy() || positioning.getAccuracy() <= maxAccuracyMeters;
    }
}
