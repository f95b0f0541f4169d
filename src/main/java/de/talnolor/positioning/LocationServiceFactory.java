package de.talnolor.positioning;

import android.content.Context;

/**
 * Hands out the app's one location service.
 */
public final class LocationServiceFactory {
    private LocationServiceFactory() {
    }

    public static LocationService getLocationService(Context context) {
        return AndroidLocationService.getInstance(context);
    }
}
