/*
 * Links location lookups to a map. ZoomLocationListener is an inner listener tied to this
 * controller: it zooms the MapViewModel onto each found position, posts a DispatchRunnable6 to the
 * UI thread on error and ignores timeouts.
 */
package app.core;

import android.content.Context;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.utils.AppUtils;

public final class MapLocationController {
    public LocationServiceRequest request;
    public final MapViewModel mapViewModel;
    public final Context context;

    public MapLocationController(Context context, MapViewModel mapViewModel) {
        this.mapViewModel = mapViewModel;
        this.context = context;
    }

    public final class ZoomLocationListener implements ILocationServiceListener {
        public final void onLocationFound(GeoPositioning geoPositioning) {
            // Uses the found point as the builder's bounds value, with a fixed zoom of 16.5.
            mapViewModel.applyZoomPosition(new ZoomPositionBuilder().setBoundsValue(geoPositioning.getPoint()).setZoomValue(16.5f));
        }

        public final void onError(ErrorType errorType) {
            AppUtils.runOnUiThread(new DispatchRunnable6(this, 24));
        }

        public final void onTimeout() {
        }
    }
}
