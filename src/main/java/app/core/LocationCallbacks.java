package app.core;

import android.location.Location;

public interface LocationCallbacks {

    /**
     * A single-method listener called with each new location.
     */
    interface LocationChangeListener {
        /**
         * @param location The new location, as a Location object.
         */
        void onLocationChanged(Location location);
    }
}
