package app.core.ui.screen;

import app.core.Screen;
import app.core.location.handler.LocationHandler;
import app.core.screen.TabContent;
import de.talnolor.data.Location;

/**
 * The departures panel's nearby tab: the stops near its location (type 98, the device's position)
 * for the panel's location handler. Its list is the first commit's NearbyLocationsFragment, which
 * is not in the build yet; until then the tab's page is empty.
 */
public class NearbyScreen extends Screen implements TabContent {
    public final Screen screen;
    public final Location location;
    public final LocationHandler locationHandler;

    public NearbyScreen(Screen screen, Object options, Location location, LocationHandler locationHandler) {
        this.screen = screen;
        this.location = location;
        this.locationHandler = locationHandler;
    }
}
