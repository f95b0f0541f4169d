package app.core;

import de.talnolor.data.Location;

/**
 * A station table request: the stop, departures or arrivals, the time it starts at (null for now),
 * how many minutes and journeys it covers, and the products asked for (a bit mask, -1 for all).
 */
public class StationTableRequest {
    public Location location;
    public boolean departure = true;
    public DataHolder time;
    public int durationMinutes = 60;
    public int maxJourneys = 40;
    public int productMask = -1;

    public StationTableRequest() {
    }

    public StationTableRequest(Location location, boolean departure, DataHolder time) {
        this.location = location;
        this.departure = departure;
        this.time = time;
    }

    /** A copy that the caller can change without touching the original. */
    public StationTableRequest(StationTableRequest other) {
        this(other.location, other.departure, other.time);
        durationMinutes = other.durationMinutes;
        maxJourneys = other.maxJourneys;
        productMask = other.productMask;
    }
}
