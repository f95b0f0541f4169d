/*
 * Runnable that applies a stored zoom level to a map fragment, choosing the component by kind.
 * Kind 0 calls GoogleMapComponent.applyZoom and any other kind calls HaconMapComponent.applyZoom.
 * The target must be the matching component class, or the cast throws ClassCastException.
 */
package app.core;

import androidx.fragment.app.Fragment;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.haconmap.component.HaconMapComponent;

public final class MapZoomTask implements Runnable {
    public final float zoom;
    public final Fragment target;
    public final int kind;

    public MapZoomTask(Fragment target, float zoom, int kind) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GoogleMapComponent.applyZoom((GoogleMapComponent)target, zoom);
                return;
            default:
                HaconMapComponent.applyZoom((HaconMapComponent)target, zoom);
        }
    }
}
