package app.core;

import app.core.ui.screen.NearbyScreen;
import de.talnolor.data.Location;

/** A tapped nearby location: on the departures panel's nearby tab it goes to the panel's location handler. */
public class NearbyLocationItemListener {
    public final NearbyLocationsFragment fragment;

    public NearbyLocationItemListener(NearbyLocationsFragment fragment) {
        this.fragment = fragment;
    }

    public void onLocationClicked(Location location) {
        if (fragment instanceof NearbyScreen && ((NearbyScreen) fragment).locationHandler != null) {
            ((NearbyScreen) fragment).locationHandler.onLocationPicked(location);
        }
    }
}
