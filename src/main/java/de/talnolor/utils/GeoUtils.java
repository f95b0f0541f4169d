package de.talnolor.utils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;

/** Distances and containment tests on geographic points. */
public final class GeoUtils {

    private static final double EARTH_RADIUS_METERS = 6371008.8;

    private GeoUtils() {
    }

    /** The great-circle distance between two points in whole metres (haversine formula). */
    public static int distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /**
     * True when the point lies in the rectangle. Without a rectangle there is no limit, so every
     * point counts as inside; a null point never does.
     */
    public static boolean isPointInRect(GeoPoint point, GeoRect rect) {
        if (point == null) {
            return false;
        }
        return rect == null || rect.contains(point);
    }

    /**
     * The points a map frames to show a journey leg: the positions of its origin and destination
     * stops, leaving out stops without coordinates.
     */
    public static GeoPoint[] getPointsForZoomInMap(app.core.JourneyLeg leg) {
        java.util.List<GeoPoint> points = new java.util.ArrayList<>();
        de.talnolor.data.Stop[] stops = {leg.getOrigin(), leg.getDestination()};
        for (de.talnolor.data.Stop stop : stops) {
            if (stop != null && stop.getLocation() != null && stop.getLocation().getGeoPoint() != null) {
                points.add(stop.getLocation().getGeoPoint());
            }
        }
        return points.toArray(new GeoPoint[0]);
    }
}
