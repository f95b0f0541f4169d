package app.core.location.handler;

import de.talnolor.data.Location;

/** Takes the location that the user picked in an input panel's tab (history, map); the panel's map tab is set up with it. */
public interface LocationHandler extends MapTabOptions {
    void onLocationPicked(Location location);
}
