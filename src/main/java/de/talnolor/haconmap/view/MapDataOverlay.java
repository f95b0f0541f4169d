/*
 * Keeps an ordered set of MapData and paints them on a MapView in screen pixels, projecting every
 * geo point on each draw so the drawing follows pan, zoom and turn. drawOnScreen and findMarkerAt
 * share sortedMarkers, so the tap test sees markers in the same order they are painted. The three
 * Paint objects are reused on every frame, and colour and width are set just before each use.
 */
package de.talnolor.haconmap.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.data.MapData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws map data on a {@link MapView}: lines first, then the location markers ordered by z index
 * (a marker's icon, or a round pin coloured by its type), and finds the marker under a tap.
 */
public class MapDataOverlay implements MapView.ScreenOverlay {

    /**
     * Insertion order is kept, and lines are drawn in this order; add skips null and anything
     * already present by equals.
     */
    private final List<MapData> data = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pin radius in pixels, 8 dp, e.g. density 2 gives 16 px; the touch radius is derived from it.
     */
    private final float markerRadius;

    /**
     * density is pixels per dp, so the border is 2 dp wide.
     */
    public MapDataOverlay(float density) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        markerRadius = 8 * density;
    }

    public void add(MapData mapData) {
        if (mapData != null && !data.contains(mapData)) {
            data.add(mapData);
        }
    }

    public boolean remove(MapData mapData) {
        return data.remove(mapData);
    }

    public void clear() {
        data.clear();
    }

    /**
     * Returns a copy, so callers cannot change the overlay's list.
     */
    public List<MapData> getData() {
        return new ArrayList<>(data);
    }

    /**
     * Locations without a geo point are dropped because the projection needs one. Collections.sort
     * is stable, so equal z indexes keep data and location order, and the lowest comes first.
     */
    private List<LocationParams> sortedMarkers() {
        List<LocationParams> markers = new ArrayList<>();
        for (MapData mapData : data) {
            for (LocationParams params : mapData.getLocations()) {
                if (params.getLocation().getGeoPoint() != null) {
                    markers.add(params);
                }
            }
        }
        Collections.sort(markers, new Comparator<LocationParams>() {
            @Override
            public int compare(LocationParams a, LocationParams b) {
                return Float.compare(a.getEffectiveZIndex(), b.getEffectiveZIndex());
            }
        });
        return markers;
    }

    @Override
    public void drawOnScreen(Canvas canvas, MapView mapView) {
        for (MapData mapData : data) {
            for (MapShape shape : mapData.getMapShapes()) {
                if (shape instanceof MapLine) {
                    drawLine(canvas, mapView, (MapLine) shape);
                }
            }
        }
        for (LocationParams params : sortedMarkers()) {
            PointF pixel = mapView.projection.toPixels(params.getLocation().getGeoPoint());
            Bitmap bitmap = params.getBitmap();
            if (bitmap != null) {
                // The icon's bottom centre stands on the point.
                canvas.drawBitmap(bitmap, pixel.x - bitmap.getWidth() / 2f, pixel.y - bitmap.getHeight(), null);
            } else {
                // markerPaint is shared, so the colour must be set for every pin.
                markerPaint.setColor(colorOf(params.getType()));
                canvas.drawCircle(pixel.x, pixel.y, markerRadius, markerPaint);
                // The border is drawn after the fill so the white ring lies on top; a stroke is
                // centred on the circle's edge, so half of it lies outside the fill.
                canvas.drawCircle(pixel.x, pixel.y, markerRadius, borderPaint);
            }
        }
    }

    private void drawLine(Canvas canvas, MapView mapView, MapLine line) {
        List<GeoPoint> points = line.getLineAsList();
        // With fewer than two points there is no segment to stroke.
        if (points.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF pixel = mapView.projection.toPixels(points.get(i));
            if (i == 0) {
                path.moveTo(pixel.x, pixel.y);
            } else {
                path.lineTo(pixel.x, pixel.y);
            }
        }
        linePaint.setColor(line.getColor());
        // The line's width goes to the paint as pixels and is not scaled by density here.
        linePaint.setStrokeWidth(line.getWidth());
        canvas.drawPath(path, linePaint);
    }

    private static int colorOf(LocationParamsType type) {
        // Only START and DESTINATION get their own colour; every other type gets the default one.
        switch (type) {
            case START:
                return 0xFF2E9E44;
            case DESTINATION:
                return 0xFFD0342C;
            default:
                return 0xFF1E64C8;
        }
    }

    /** The topmost marker within touch distance of the screen point, or null. */
    public LocationParams findMarkerAt(MapView mapView, float screenX, float screenY) {
        List<LocationParams> markers = sortedMarkers();
        // e.g. density 2 gives 16 × 2.5 = 40 px.
        float touchRadius = markerRadius * 2.5f;
        // Goes from the highest z index down, so where markers overlap, the one painted on top
        // wins.
        for (int i = markers.size() - 1; i >= 0; i--) {
            LocationParams params = markers.get(i);
            PointF pixel = mapView.projection.toPixels(params.getLocation().getGeoPoint());
            Bitmap bitmap = params.getBitmap();
            // An icon stands above its point, so its hit centre is half its height higher, e.g. a
            // 40 px tall icon at y 300 centres at 280.
            float centerY = bitmap != null ? pixel.y - bitmap.getHeight() / 2f : pixel.y;
            // Large icons widen the area to half their longer edge, e.g. a 100×60 icon gives
            // max(40, 50) = 50 px.
            float radius = bitmap != null ? Math.max(touchRadius, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2f) : touchRadius;
            float dx = screenX - pixel.x;
            float dy = screenY - centerY;
            // Squared distances avoid a square root; a point exactly on the edge counts as a hit.
            if (dx * dx + dy * dy <= radius * radius) {
                return params;
            }
        }
        return null;
    }
}
