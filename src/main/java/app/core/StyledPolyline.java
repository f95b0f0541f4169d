package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A polyline of a route with its style; some of its points are locations (by point index). */
public class StyledPolyline {
    public final List<GeoPoint> points;
    public final Style style;
    public Map<Integer, Location> locations = new HashMap<>();

    public StyledPolyline(List<GeoPoint> points, Style style) {
        this.points = points;
        this.style = style;
    }
}
