package de.talnolor.data;

/**
 * A latitude/longitude aligned rectangle between a south-west and a north-east corner, in
 * micro-degrees like {@link GeoPoint}.
 */
public class GeoRect {
    private final int lowerLatitudeE6;
    private final int leftLongitudeE6;
    private final int upperLatitudeE6;
    private final int rightLongitudeE6;

    /** An empty rectangle at 0/0. */
    public GeoRect() {
        this(0, 0, 0, 0);
    }

    public GeoRect(int lowerLatitudeE6, int leftLongitudeE6, int upperLatitudeE6, int rightLongitudeE6) {
        this.lowerLatitudeE6 = Math.min(lowerLatitudeE6, upperLatitudeE6);
        this.upperLatitudeE6 = Math.max(lowerLatitudeE6, upperLatitudeE6);
        this.leftLongitudeE6 = Math.min(leftLongitudeE6, rightLongitudeE6);
        this.rightLongitudeE6 = Math.max(leftLongitudeE6, rightLongitudeE6);
    }

    /** The smallest rectangle holding both points, whatever corners they are. */
    public GeoRect(GeoPoint a, GeoPoint b) {
        this(a.getLatitudeE6(), a.getLongitudeE6(), b.getLatitudeE6(), b.getLongitudeE6());
    }

    public double getLowerLatitude() {
        return lowerLatitudeE6 / 1E6;
    }

    public double getUpperLatitude() {
        return upperLatitudeE6 / 1E6;
    }

    public double getLeftLongitude() {
        return leftLongitudeE6 / 1E6;
    }

    public double getRightLongitude() {
        return rightLongitudeE6 / 1E6;
    }

    public GeoPoint getLowerLeft() {
        return new GeoPoint(lowerLatitudeE6, leftLongitudeE6);
    }

    public GeoPoint getUpperRight() {
        return new GeoPoint(upperLatitudeE6, rightLongitudeE6);
    }

    public GeoPoint getCenter() {
        return new GeoPoint((int) (((long) lowerLatitudeE6 + upperLatitudeE6) / 2),
                (int) (((long) leftLongitudeE6 + rightLongitudeE6) / 2));
    }

    /** True when the point lies inside or on the border; a null point is never inside. */
    public boolean contains(GeoPoint point) {
        return point != null
                && point.getLatitudeE6() >= lowerLatitudeE6 && point.getLatitudeE6() <= upperLatitudeE6
                && point.getLongitudeE6() >= leftLongitudeE6 && point.getLongitudeE6() <= rightLongitudeE6;
    }

    /** The two corners, south-west first, e.g. to frame the rectangle with a zoom. */
    public GeoPoint[] toArray() {
        return new GeoPoint[]{getLowerLeft(), getUpperRight()};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GeoRect)) return false;
        GeoRect other = (GeoRect) o;
        return lowerLatitudeE6 == other.lowerLatitudeE6 && upperLatitudeE6 == other.upperLatitudeE6
                && leftLongitudeE6 == other.leftLongitudeE6 && rightLongitudeE6 == other.rightLongitudeE6;
    }

    @Override
    public int hashCode() {
        int result = lowerLatitudeE6;
        result = 31 * result + leftLongitudeE6;
        result = 31 * result + upperLatitudeE6;
        return 31 * result + rightLongitudeE6;
    }

    @Override
    public String toString() {
        return "GeoRect(" + getLowerLatitude() + ", " + getLeftLongitude() + " - " + getUpperLatitude() + ", " + getRightLongitude() + ")";
    }
}
