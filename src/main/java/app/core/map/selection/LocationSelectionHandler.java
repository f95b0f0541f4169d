package app.core.map.selection;

import app.core.location.handler.LocationHandler;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;

/** Hands the location picked on an input panel's map to the panel's location handler. */
public class LocationSelectionHandler implements MapViewModel.Listener {
    private final LocationHandler locationHandler;

    public LocationSelectionHandler(LocationHandler locationHandler) {
        this.locationHandler = locationHandler;
    }

    @Override
    public void onLocationSelected(Location location) {
        if (locationHandler != null) {
            locationHandler.onLocationPicked(location);
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
    }
}
