package de.talnolor.positioning;

import android.location.Location;

import java.util.Locale;

import de.talnolor.data.GeoPoint;

/**
 * One position fix of the device: the point and what the provider said about its quality.
 */
public class GeoPositioning {
    private final GeoPoint point;
    private final float accuracy;
    private final boolean hasAccuracy;
    private final float bearing;
    private final boolean hasBearing;
    private final float speed;
    private final long time;
    private final String provider;

    public GeoPositioning(GeoPoint point, float accuracy, boolean hasAccuracy, float bearing,
                          boolean hasBearing, float speed, long time, String provider) {
        this.point = point;
        this.accuracy = accuracy;
        this.hasAccuracy = hasAccuracy;
        this.bearing = bearing;
        this.hasBearing = hasBearing;
        this.speed = speed;
        this.time = time;
        this.provider = provider;
    }

    /** A fix taken from an Android location. */
    public GeoPositioning(Location location) {
        this(new GeoPoint(location.getLatitude(), location.getLongitude()), location.getAccuracy(),
                location.hasAccuracy(), location.getBearing(), location.hasBearing(), location.getSpeed(),
                location.getTime(), location.getProvider());
    }

    public GeoPoint getPoint() {
        return point;
    }

    public double getLatitude() {
        return point.getLatitude();
    }

    public double getLongitude() {
        return point.getLongitude();
    }

    /** Radius in metres around the point that holds the device with 68% probability. */
    public float getAccuracy() {
        return accuracy;
    }

    public boolean hasAccuracy() {
        return hasAccuracy;
    }

    /** Direction of travel in degrees east of north. */
    public float getBearing() {
        return bearing;
    }

    public boolean hasBearing() {
        return hasBearing;
    }

    /** Speed over ground in metres per second. */
    public float getSpeed() {
        return speed;
    }

    /** When the fix was taken, in milliseconds since the epoch. */
    public long getTime() {
        return time;
    }

    /** Age of the fix in milliseconds. */
    public long getAge() {
        return System.currentTimeMillis() - time;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%.6f, %.6f", getLatitude(), getLongitude());
    }
}
