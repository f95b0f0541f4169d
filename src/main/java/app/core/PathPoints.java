package app.core;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** The polylines of a route (a section, a journey, a traffic message) and the floors it also shows on. */
public class PathPoints {
    public static class Builder {
        public final List<StyledPolyline> polylines = new ArrayList<>();
        public List<Integer> alternatives = new ArrayList<>();
    }

    public final List<StyledPolyline> points;
    public final List<Integer> alternatives;
    /** Whether the server can give directions and a polyline for the route. */
    public Boolean getDescr;
    public Boolean getPoly;

    public PathPoints(Builder builder) {
        this.points = builder.polylines;
        this.alternatives = builder.alternatives;
    }

    /** The points of all its polylines, in their order. */
    public List<GeoPoint> getPoints() {
        List<GeoPoint> result = new ArrayList<>();
        for (StyledPolyline polyline : points) {
            result.addAll(polyline.points);
        }
        return result;
    }
}
