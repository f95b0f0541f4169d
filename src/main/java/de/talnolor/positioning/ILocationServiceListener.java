package de.talnolor.positioning;

/**
 * Receives the outcome of a location request.
 */
public interface ILocationServiceListener {

    /** Why a request could not be served. */
    enum ErrorType {
        /** No location service exists on the device. */
        ERR_NO_SERVICE,
        /** All location providers are switched off. */
        ERR_NO_PROVIDER,
        /** The providers are on but gave no position. */
        ERR_NOT_AVAILABLE,
        /** The app may not read the location. */
        PERMISSION_DENIED
    }

    void onLocationFound(GeoPositioning geoPositioning);

    void onTimeout();

    void onError(ErrorType errorType);
}
