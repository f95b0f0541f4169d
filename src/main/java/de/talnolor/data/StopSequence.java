package de.talnolor.data;

import app.core.OperationDays;

/** The stops of a journey in travel order, with the days the journey runs on. */
public interface StopSequence extends JourneyPropertyList<Stop> {
    JourneyPropertyList<OperationDays> getOperationDays();
}
