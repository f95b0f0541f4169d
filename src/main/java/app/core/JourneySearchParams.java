package app.core;

/** What a journey search asks for: one journey by its id, or the journeys of a train name, on a day. */
public class JourneySearchParams {
    private final String journeyId;
    private final String trainName;
    private final DataHolder date;

    public JourneySearchParams(String journeyId, String trainName, DataHolder date) {
        this.journeyId = journeyId;
        this.trainName = trainName;
        this.date = date;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public String getTrainName() {
        return trainName;
    }

    /** The day of the journeys; null for today. */
    public DataHolder getDate() {
        return date;
    }
}
