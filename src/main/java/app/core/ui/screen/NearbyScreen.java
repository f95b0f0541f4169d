package app.core.ui.screen;

import android.os.Bundle;

import app.core.NearbyLocationsFragment;
import app.core.Screen;
import app.core.location.handler.LocationHandler;
import app.core.screen.TabContent;
import de.talnolor.data.Location;
import de.talnolor.utils.ParcelUtilsKt;

/**
 * The departures panel's nearby tab: the first commit's NearbyLocationsFragment, started at its
 * location (type 98, the device's position); a tapped stop goes to the panel's location handler.
 */
public class NearbyScreen extends NearbyLocationsFragment implements TabContent {
    public final Screen screen;
    public final LocationHandler locationHandler;

    public NearbyScreen() {
        this.screen = null;
        this.locationHandler = null;
    }

    public NearbyScreen(Screen screen, Object options, Location location, LocationHandler locationHandler) {
        this.screen = screen;
        this.locationHandler = locationHandler;
        Bundle arguments = new Bundle();
        ParcelUtilsKt.putLocation(arguments, "ARG_LOCATION_KEY", location);
        setArguments(arguments);
    }
}
