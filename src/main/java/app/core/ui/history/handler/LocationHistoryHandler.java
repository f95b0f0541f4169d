/*
 * Picks up a tapped entry of a location history and passes its location to the panel's handler.
 */
package app.core.ui.history.handler;

import app.core.Screen;
import app.core.location.handler.LocationHandler;
import app.core.ui.history.provider.LocationSelector;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;

/** A panel's location or stops tab: a tapped location goes to the panel's location handler. */
public class LocationHistoryHandler implements LocationSelector {
    public final Screen screen;
    public final LocationHandler locationHandler;

    public LocationHistoryHandler(Screen screen, LocationHandler locationHandler) {
        this.screen = screen;
        this.locationHandler = locationHandler;
    }

    @Override
    public void onSelected(HistoryItem<?> item) {
        // The entry's data must be a SmartLocation, or the cast throws ClassCastException;
        // locationHandler must not be null.
        locationHandler.onLocationPicked(((SmartLocation) item.getData()).getLocation());
    }
}
