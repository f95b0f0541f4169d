package core.common.location.request;

import de.talnolor.data.Location;

/**
 * Receives the location (station) a location search or picker produced for a request code.
 */
public interface INeedStationCallback {
    void onStationReceived(Location station, int requestCode);
}
