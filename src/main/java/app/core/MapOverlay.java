package app.core;

import android.graphics.Canvas;

import de.talnolor.haconmap.view.MapView;

/**
 * Something the map view draws above its background, ordered by z index.
 */
public abstract class MapOverlay {

    public boolean visible = true;
    public float zIndex;

    public abstract void hide();

    public abstract void show();

    /** Stops work while the map is not shown, without removing the overlay. */
    public abstract void suspend();

    public abstract void draw(Canvas canvas, MapView mapView);

    public float getZIndex() {
        return zIndex;
    }
}
