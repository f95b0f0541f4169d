/*
 * Forwards the object delivered to this deferred callback, cast to MapData, to the screen's map
 * data handler with the flag true. A non-MapData argument fails with ClassCastException.
 */
package app.core;

import de.talnolor.maps.data.MapData;
import de.talnolor.utils.DeferredCallback;

public final class MapDataCallback implements DeferredCallback {

    public final RouteListScreen mapFragment;

    public MapDataCallback(RouteListScreen mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void run(Object data) {
        RouteListScreen fragment = mapFragment;
        fragment.mapDataHandler.handleMapData((MapData) data, true);
    }
}
