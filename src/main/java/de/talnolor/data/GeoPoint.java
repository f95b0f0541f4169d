/*
 * Immutable point whose integer micro-degree fields are the source of truth. The degree getters
 * divide by 1E6, and equality and hashing use the integers, so points compare exactly.
 */
package de.talnolor.data;

/**
 * A geographic point stored as latitude and longitude in micro-degrees (degrees * 1,000,000).
 */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint() {
        this(0, 0);
    }

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public GeoPoint(double latitude, double longitude) {
        // Rounds to the nearest micro-degree, so 52.5200004 becomes 52520000 and equals a point
        // built from that integer.
        this((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public double getLatitude() {
        // Dividing by the double 1E6 keeps the fraction; an int divisor would truncate to whole
        // degrees.
        return latitudeE6 / 1E6;
    }

    public double getLongitude() {
        return longitudeE6 / 1E6;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeoPoint)) return false;
        GeoPoint other = (GeoPoint) o;
        return latitudeE6 == other.latitudeE6 && longitudeE6 == other.longitudeE6;
    }

    @Override
    public int hashCode() {
        return 31 * latitudeE6 + longitudeE6;
    }

    @Override
    public String toString() {
        return "GeoPoint(" + getLatitude() + ", " + getLongitude() + ")";
    }
}
