package de.talnolor.data;

import app.core.DataHolder;
import app.core.JourneyProvider;
import app.core.OperationDays;

/** A journey that a journey search found: its line and product, ends, day, the days it runs and its stops. */
public interface MatchingJourney extends Journey, JourneyProvider {
    DataHolder getJourneyDate();

    JourneyPropertyList<OperationDays> getOperationDays();

    /** Whether the answer held the journey's stops. */
    boolean hasStopSequenceLoaded();

    /** Distance in metres from the searched position, or -1 when unknown. */
    int getDistance();

    @Override
    StopSequence getAllStops();
}
