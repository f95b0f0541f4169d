package app.core;

import de.talnolor.data.Location;

/**
 * A station board request: the stop, departures or arrivals, the time it starts at (null for now),
 * how many minutes and journeys it covers, and the products asked for (a bit mask, -1 for all).
 */
public class Request {
    public final Location location;
    public final boolean departure;
    public final DataHolder time;
    public int durationMinutes = 60;
    public int maxJourneys = 40;
    public int productMask = -1;

    public Request(Location location, boolean departure, DataHolder time) {
        this.location = location;
        this.departure = departure;
        this.time = time;
    }

    /** The same request for the other direction (departures instead of arrivals, or the reverse). */
    public Request withDeparture(boolean departure) {
        Request request = new Request(location, departure, time);
        request.durationMinutes = durationMinutes;
        request.maxJourneys = maxJourneys;
        request.productMask = productMask;
        return request;
    }
}
