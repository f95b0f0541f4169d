package app.core.location.handler;

import de.talnolor.data.Location;

/** Takes the location that the user picked in an input panel's tab (history, map). */
public interface LocationHandler {
    void onLocationPicked(Location location);
}
