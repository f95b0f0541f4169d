package de.talnolor.maps.component;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapAnimationCallback;

/**
 * Describes where the map camera should go: no points means the user's current position, one
 * point centres it, several points are framed with the padding. Zoom, bearing and tilt are
 * optional; null keeps the map's value.
 */
public class ZoomPositionBuilder {

    /** The zoom used when a single point is shown and no zoom was asked for. */
    public static final float DEFAULT_ZOOM_LEVEL = 16f;

    private GeoPoint[] bounds = new GeoPoint[0];
    private Float zoom;
    private Float bearing;
    private Float tilt;
    private boolean useBearing;
    private boolean animated = true;
    private Integer padding;
    private MapAnimationCallback callback;

    public GeoPoint[] getBounds() {
        return bounds;
    }

    public void setBounds(GeoPoint[] bounds) {
        this.bounds = bounds != null ? bounds : new GeoPoint[0];
    }

    /** Sets the points to show; null points are dropped. */
    public ZoomPositionBuilder setBoundsValue(GeoPoint... points) {
        int count = 0;
        if (points != null) {
            for (GeoPoint p : points) {
                if (p != null) count++;
            }
        }
        GeoPoint[] kept = new GeoPoint[count];
        int i = 0;
        if (points != null) {
            for (GeoPoint p : points) {
                if (p != null) kept[i++] = p;
            }
        }
        this.bounds = kept;
        return this;
    }

    /** True when no point is set, so the camera goes to the user's current position. */
    public boolean zoomCurrentPosition() {
        return bounds.length == 0;
    }

    public Float getZoom() {
        return zoom;
    }

    public void setZoom(Float zoom) {
        this.zoom = zoom;
    }

    public ZoomPositionBuilder setZoomValue(Float zoom) {
        this.zoom = zoom;
        return this;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public boolean getUseBearing() {
        return useBearing;
    }

    public void setUseBearing(boolean useBearing) {
        this.useBearing = useBearing;
    }

    public Float getTilt() {
        return tilt;
    }

    public void setTilt(Float tilt) {
        this.tilt = tilt;
    }

    public boolean isAnimated() {
        return animated;
    }

    public ZoomPositionBuilder setIsAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public Integer getPadding() {
        return padding;
    }

    public ZoomPositionBuilder setPadding(Integer padding) {
        this.padding = padding;
        return this;
    }

    public MapAnimationCallback getCallback() {
        return callback;
    }

    public ZoomPositionBuilder setCallback(MapAnimationCallback callback) {
        this.callback = callback;
        return this;
    }
}
