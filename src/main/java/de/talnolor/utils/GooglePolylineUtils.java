/*
 * Decodes an encoded polyline into points: each coordinate is read as a variable-length number,
 * and the numbers are deltas added onto running latitude and longitude sums, so each point depends
 * on all the ones before it.
 */
package de.talnolor.utils;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** Reads polylines in the Google encoding ("GPA", 1e-5 degrees) that HCI sends. */
public final class GooglePolylineUtils {
    private GooglePolylineUtils() {
    }

    public static List<GeoPoint> decode(String encoded) {
        List<GeoPoint> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = new int[2];
            for (int i = 0; i < 2; i++) {
                int shift = 0;
                int value = 0;
                int b;
                do {
                    // Each character minus 63 gives five data bits plus the continuation bit 0x20;
                    // a string that ends inside a value throws from charAt.
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit holds the sign: a value of 3 becomes -2, and a value of 4 becomes
                // 2.
                result[i] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += result[0];
            lng += result[1];
            // The running sums are multiplied by ten before each point is built.
            points.add(new GeoPoint(lat * 10, lng * 10));
        }
        return points;
    }
}
