/*
 * Holds, as a Room row of the journey_abo table, the id of a subscribed journey together with what
 * is shown for it: the journey's name, the names of the two stops and the journey's departure and
 * arrival times. The constructor sets only the id, so every other field stays null until its
 * setter runs. The two overrides answer AboReference's start and destination with the stored stop
 * names, so code that handles any AboReference shows this subscription as a trip between those
 * stops.
 */
package de.talnolor.data;

import androidx.room.Entity;

import app.core.AboReference;
import app.core.DateTime;

/**
 * A subscription to one vehicle journey (a train or bus run) between two of its stops.
 */
@Entity(tableName = "journey_abo")
public class JourneyPushAbo extends AboReference {
    private String journeyId;
    private String journeyName;
    private String departureStopName;
    private String arrivalStopName;
    private DateTime journeyDepartureTime;
    private DateTime journeyArrivalTime;

    public JourneyPushAbo(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getJourneyName() {
        return journeyName;
    }

    public void setJourneyName(String journeyName) {
        this.journeyName = journeyName;
    }

    public String getDepartureStopName() {
        return departureStopName;
    }

    public void setDepartureStopName(String departureStopName) {
        this.departureStopName = departureStopName;
    }

    public String getArrivalStopName() {
        return arrivalStopName;
    }

    public void setArrivalStopName(String arrivalStopName) {
        this.arrivalStopName = arrivalStopName;
    }

    public DateTime getJourneyDepartureTime() {
        return journeyDepartureTime;
    }

    public void setJourneyDepartureTime(DateTime journeyDepartureTime) {
        this.journeyDepartureTime = journeyDepartureTime;
    }

    public DateTime getJourneyArrivalTime() {
        return journeyArrivalTime;
    }

    public void setJourneyArrivalTime(DateTime journeyArrivalTime) {
        this.journeyArrivalTime = journeyArrivalTime;
    }

    @Override
    public String getStartLocationName() {
        // Null until setDepartureStopName has run; the destination below works the same way with
        // the arrival stop.
        return departureStopName;
    }

    @Override
    public String getDestinationLocationName() {
        return arrivalStopName;
    }
}
