package de.talnolor.home.view;

import de.talnolor.positioning.GeoPositioning;

/**
 * A home module that shows content near the user's location and is told about location updates.
 */
public interface LocationAwareModule {
    /** The outcome of a location request. */
    enum LocationStatus {
        FOUND, ERROR_NOTFOUND, ERROR_INACTIVE, TIMEOUT
    }

    /**
     * A new location (null unless FOUND); firstUpdate is true until the first location of the
     * current request has arrived.
     */
    void updateLocation(GeoPositioning position, LocationStatus status, boolean firstUpdate);
}
