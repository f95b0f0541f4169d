package de.talnolor.haconmap.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;

import app.core.BitmapCache;
import app.core.MapOverlay;
import app.core.MapRenderState;
import app.core.MapTileOverlay;
import app.core.MapTileProvider;
import app.core.TileCache;
import app.core.TileLayer;
import app.core.TileSources;
import app.core.TileStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's own raster map: draws square XYZ tiles (Web Mercator layout, tile 0/0/0 is the whole
 * world) and other overlays on a Canvas. Drag pans, pinch and double tap zoom, and two fingers
 * turn the map while rotation is enabled.
 */
public class MapView extends View {

    /** Tile edge in pixels and the zoom range of the map. */
    public static final class TileConfig {
        public int tileSize = 256;
        public int minZoom = 0;
        public int maxZoom = 21;
    }

    /**
     * Converts between zoom levels and world pixels. World pixels have their origin in the
     * middle of the world, as the tile overlays draw them.
     */
    public final class Projection {

        public int tileSize = 256;

        /** The whole-number zoom the tiles are drawn at. */
        public int getZoomLevel() {
            return getTileZoom(true);
        }

        /** The edge of the whole world in pixels at the given zoom, e.g. 256 tiles at zoom 2 give 1024. */
        public int getScaledTileSize(int zoomLevel) {
            return tileSize << Math.max(0, zoomLevel);
        }

        /**
         * Screen pixel to normalised world position (0..1 on each axis, 0/0 at the top left of
         * tile 0/0/0).
         */
        public double[] toWorld(float screenX, float screenY) {
            float dx = screenX - getWidth() / 2f;
            float dy = screenY - getHeight() / 2f;
            if (rotation != 0f) {
                double angle = Math.toRadians(-rotation);
                float rx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
                float ry = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
                dx = rx;
                dy = ry;
            }
            double worldPixels = getWorldPixels();
            return new double[]{centerX + dx / worldPixels, centerY + dy / worldPixels};
        }

        /** The geographic point under a screen pixel. */
        public GeoPoint toGeoPoint(float screenX, float screenY) {
            double[] world = toWorld(screenX, screenY);
            return worldToGeoPoint(world[0], world[1]);
        }

        /** The screen pixel of a geographic point; it may lie outside the view. */
        public PointF toPixels(GeoPoint point) {
            double[] world = geoPointToWorld(point);
            double worldPixels = getWorldPixels();
            float dx = (float) ((world[0] - centerX) * worldPixels);
            float dy = (float) ((world[1] - centerY) * worldPixels);
            if (rotation != 0f) {
                double angle = Math.toRadians(rotation);
                float rx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
                float ry = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
                dx = rx;
                dy = ry;
            }
            return new PointF(getWidth() / 2f + dx, getHeight() / 2f + dy);
        }
    }

    /** Told when the visible part of the map changed, and whether the user's gesture changed it. */
    public interface OnCameraChangeListener {
        void onCameraChanged(MapView mapView, boolean byUser);
    }

    /** Told about taps on the map, with the geographic point under the finger. */
    public interface OnMapClickListener {
        void onMapClick(MapView mapView, float screenX, float screenY, GeoPoint point);
    }

    /** Drawn in screen pixels above the tile layers, e.g. markers and lines. */
    public interface ScreenOverlay {
        void drawOnScreen(Canvas canvas, MapView mapView);
    }

    /**
     * Web Mercator: longitude/latitude to the normalised world position (0..1 on each axis,
     * 0/0 at the north-west corner).
     */
    public static double[] geoPointToWorld(GeoPoint point) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, point.getLatitude()));
        double x = (point.getLongitude() + 180.0) / 360.0;
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    /** The inverse of {@link #geoPointToWorld(GeoPoint)}. */
    public static GeoPoint worldToGeoPoint(double worldX, double worldY) {
        double lon = worldX * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * worldY;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new GeoPoint(lat, lon);
    }

    public final TileConfig tileConfig = new TileConfig();
    public final Projection projection = new Projection();

    private final MapRenderState renderState = new MapRenderState(this);
    private final TileCache tileCache = new TileCache();
    private final List<MapOverlay> overlays = new ArrayList<>();
    private MapTileProvider tileProvider;
    private BitmapCache tileSource;
    private MapTileOverlay baseOverlay;

    /** Centre as a normalised world position, 0..1 on both axes. */
    private double centerX = 0.5;
    private double centerY = 0.5;
    private float zoom;
    private float rotation;
    private boolean rotationEnabled = true;
    private ValueAnimator zoomAnimator;

    private final List<ScreenOverlay> screenOverlays = new ArrayList<>();
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private boolean userGesture;
    /** Centre, zoom, turn and size the camera listener heard of last. */
    private double[] reportedCamera = {Double.NaN, 0, 0, 0, 0, 0};

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float lastTwoFingerAngle = Float.NaN;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panBy(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(MapView.this, e.getX(), e.getY(), projection.toGeoPoint(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                double[] target = projection.toWorld(e.getX(), e.getY());
                setCenter(target[0], target[1]);
                setZoomLevel(Math.round(zoom) + 1, true);
                return true;
            }
        });
        // Long presses are the map component's (MapLongPressHelper), which knows whether the map moved.
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        setClickable(true);
    }

    public void setTileProvider(MapTileProvider provider) {
        if (tileProvider != null && tileProvider != provider) {
            tileProvider.shutdown();
        }
        tileProvider = provider;
        if (tileSource != null) {
            setTileSource(tileSource);
        }
    }

    /**
     * Shows the tiles of the given cache as the map's base layer. Without a provider set before,
     * tiles come from the disk store and from downloads.
     */
    public void setTileSource(BitmapCache source) {
        if (tileProvider == null) {
            tileProvider = new MapTileProvider(getContext(), new TileStore(getContext()), this);
            tileProvider.addSourceType(TileSources.Type.FILESYSTEM);
            tileProvider.addSourceType(TileSources.Type.DOWNLOAD);
        }
        if (baseOverlay != null) {
            baseOverlay.hide();
            overlays.remove(baseOverlay);
        }
        tileSource = source;
        tileConfig.tileSize = source.getSize();
        projection.tileSize = source.getSize();
        baseOverlay = new MapTileOverlay(new TileLayer(tileProvider, source, tileCache), renderState);
        baseOverlay.zIndex = -1f;
        addOverlay(baseOverlay);
    }

    public void addOverlay(MapOverlay overlay) {
        if (!overlays.contains(overlay)) {
            overlays.add(overlay);
            Collections.sort(overlays, new Comparator<MapOverlay>() {
                @Override
                public int compare(MapOverlay a, MapOverlay b) {
                    return Float.compare(a.getZIndex(), b.getZIndex());
                }
            });
            overlay.show();
            invalidate();
        }
    }

    public void removeOverlay(MapOverlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.hide();
            invalidate();
        }
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
        if (!enabled && rotation != 0f) {
            rotation = 0f;
            invalidate();
        }
    }

    public float getZoom() {
        return zoom;
    }

    /** The whole-number zoom: rounded down with floor, else to the nearest level; within the zoom range. */
    public int getTileZoom(boolean floor) {
        int level = floor ? (int) Math.floor(zoom) : Math.round(zoom);
        return Math.max(tileConfig.minZoom, Math.min(tileConfig.maxZoom, level));
    }

    public void setZoomLevel(int zoomLevel, boolean animate) {
        float target = clampZoom(zoomLevel);
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        if (!animate) {
            zoom = target;
            invalidate();
            return;
        }
        zoomAnimator = ValueAnimator.ofFloat(zoom, target);
        zoomAnimator.setDuration(300L);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoom = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        zoomAnimator.start();
    }

    /** Centres the map on a normalised world position (0..1 on each axis). */
    public void setCenter(double worldX, double worldY) {
        centerX = clamp01(worldX);
        centerY = clamp01(worldY);
        invalidate();
    }

    public double[] getCenterWorld() {
        return new double[]{centerX, centerY};
    }

    private double getWorldPixels() {
        return projection.getScaledTileSize(getTileZoom(true)) * Math.pow(2, zoom - getTileZoom(true));
    }

    private void panBy(float dx, float dy) {
        if (rotation != 0f) {
            double angle = Math.toRadians(-rotation);
            float rx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
            float ry = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
            dx = rx;
            dy = ry;
        }
        double worldPixels = getWorldPixels();
        setCenter(centerX + dx / worldPixels, centerY + dy / worldPixels);
    }

    /** Changes the zoom so that the world point under the focus stays where it is on screen. */
    private void zoomAround(float newZoom, float focusX, float focusY) {
        double[] before = projection.toWorld(focusX, focusY);
        zoom = clampZoom(newZoom);
        double[] after = projection.toWorld(focusX, focusY);
        setCenter(centerX + before[0] - after[0], centerY + before[1] - after[1]);
    }

    private float clampZoom(float value) {
        return Math.max(tileConfig.minZoom, Math.min(tileConfig.maxZoom, value));
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void addScreenOverlay(ScreenOverlay overlay) {
        if (!screenOverlays.contains(overlay)) {
            screenOverlays.add(overlay);
            invalidate();
        }
    }

    public void removeScreenOverlay(ScreenOverlay overlay) {
        if (screenOverlays.remove(overlay)) {
            invalidate();
        }
    }

    /**
     * Adds a tile layer drawn from the given cache above the base map; the layer shares the
     * map's loader and memory cache.
     */
    public MapTileOverlay addTileLayer(BitmapCache cache, float zIndex) {
        if (tileProvider == null) {
            tileProvider = new MapTileProvider(getContext(), new TileStore(getContext()), this);
            tileProvider.addSourceType(TileSources.Type.FILESYSTEM);
            tileProvider.addSourceType(TileSources.Type.DOWNLOAD);
        }
        MapTileOverlay overlay = new MapTileOverlay(new TileLayer(tileProvider, cache, tileCache), renderState);
        overlay.zIndex = zIndex;
        addOverlay(overlay);
        return overlay;
    }

    /** The geographic point in the middle of the view. */
    public GeoPoint getMapCenter() {
        return worldToGeoPoint(centerX, centerY);
    }

    public void setMapCenter(GeoPoint point) {
        double[] world = geoPointToWorld(point);
        setCenter(world[0], world[1]);
    }

    public float getMapRotation() {
        return rotation;
    }

    public void setMapRotation(float degrees) {
        if (rotationEnabled) {
            rotation = degrees % 360f;
            invalidate();
        }
    }

    /** Sets a fractional zoom at once, e.g. to frame an area exactly. */
    public void setZoom(float zoomLevel) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        zoom = clampZoom(zoomLevel);
        invalidate();
    }

    /** The area shown, from the four view corners (a rotated view shows a larger box). */
    public GeoRect getVisibleRect() {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        float[][] corners = {{0, 0}, {getWidth(), 0}, {0, getHeight()}, {getWidth(), getHeight()}};
        for (float[] corner : corners) {
            GeoPoint p = projection.toGeoPoint(corner[0], corner[1]);
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLon = Math.min(minLon, p.getLongitude());
            maxLon = Math.max(maxLon, p.getLongitude());
        }
        return new GeoRect(new GeoPoint(minLat, minLon), new GeoPoint(maxLat, maxLon));
    }

    /** Redraws the map; the camera listener hears of it only when centre, zoom, turn or size changed. */
    @Override
    public void invalidate() {
        super.invalidate();
        if (cameraChangeListener != null && (centerX != reportedCamera[0] || centerY != reportedCamera[1]
                || zoom != reportedCamera[2] || rotation != reportedCamera[3] || getWidth() != reportedCamera[4] || getHeight() != reportedCamera[5])) {
            reportedCamera = new double[]{centerX, centerY, zoom, rotation, getWidth(), getHeight()};
            cameraChangeListener.onCameraChanged(this, userGesture);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        userGesture = event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
        if (zoomAnimator != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        if (rotationEnabled && event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Float.isNaN(lastTwoFingerAngle)) {
                rotation = (rotation + angle - lastTwoFingerAngle) % 360f;
                invalidate();
            }
            lastTwoFingerAngle = angle;
        } else if (event.getPointerCount() != 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastTwoFingerAngle = Float.NaN;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tileZoom = getTileZoom(true);
        int worldSize = projection.getScaledTileSize(tileZoom);
        float centerPixelX = (float) (centerX * worldSize - worldSize / 2.0);
        float centerPixelY = (float) (centerY * worldSize - worldSize / 2.0);
        float scale = (float) Math.pow(2, zoom - tileZoom);
        renderState.update(getWidth(), getHeight(), centerPixelX, centerPixelY, scale, rotation, tileZoom);

        int saveCount = canvas.save();
        canvas.translate(getWidth() / 2f - centerPixelX, getHeight() / 2f - centerPixelY);
        for (MapOverlay overlay : new ArrayList<>(overlays)) {
            if (overlay.visible) {
                overlay.draw(canvas, this);
            }
        }
        canvas.restoreToCount(saveCount);
        for (ScreenOverlay overlay : new ArrayList<>(screenOverlays)) {
            overlay.drawOnScreen(canvas, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (MapOverlay overlay : overlays) {
            overlay.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (MapOverlay overlay : overlays) {
            overlay.suspend();
        }
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
