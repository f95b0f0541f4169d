package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

/**
 * Ready-made location requests.
 */
public final class LocationRequest {
    private LocationRequest() {
    }

    /**
     * One fix asked for ahead of a search from the current position: the service keeps it as its
     * last location, which the search then reads, so the request itself hands it nowhere.
     */
    public static LocationServiceRequest liveRequestConfig() {
        return new LocationServiceRequest(new ILocationServiceListener() {
            @Override
            public void onLocationFound(GeoPositioning geoPositioning) {
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onError(ErrorType errorType) {
            }
        }).setTimeout(30000);
    }
}
