/*
 * Takes a tapped location of the history and makes it the destination of the planner's stored
 * request.
 */
package app.core.ui.history.provider;

import app.core.ConnectionRequest;
import app.core.ConnectionRequestStore;
import app.core.Screen;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;

/** The location history tab's selection: a tapped location becomes the planner's destination. */
public class LocationHistoryProvider implements LocationSelector {
    public final Screen screen;

    public LocationHistoryProvider(Screen screen) {
        this.screen = screen;
    }

    @Override
    public void onSelected(HistoryItem<?> item) {
        // Only the destination changes; the origin and every other field of the request stay as
        // they were.
        ConnectionRequest request = ConnectionRequestStore.INSTANCE.get();
        request.destination = ((SmartLocation) item.getData()).getLocation();
        // Passing the changed request to set stores it, whether get returned the stored object or
        // a copy.
        ConnectionRequestStore.INSTANCE.set(request);
    }
}
