package de.talnolor.data;

/**
 * A journey (one run of a line) as maps and lists use it: the handle that identifies it to the
 * server and the stops it calls at in travel order.
 */
public interface Journey {
    /** The server's handle of this journey, or null when it cannot be asked for again. */
    JourneyHandle getHandle();

    /** Every stop of the journey in travel order; empty when the stops are not known. */
    JourneyPropertyList<Stop> getAllStops();
}
