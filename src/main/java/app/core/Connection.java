package app.core;

/**
 * A found trip as far as push subscriptions need it: its day and the ids of its first and last
 * stop, which identify the route a connection subscription watches.
 */
public class Connection {
    private final DataHolder date;
    private final String originId;
    private final String destinationId;

    public Connection(DataHolder date, String originId, String destinationId) {
        this.date = date;
        this.originId = originId;
        this.destinationId = destinationId;
    }

    /** The day the connection runs on (its departure day). */
    public DataHolder getDate() {
        return date;
    }

    /** Id of the departure stop. */
    public String getOriginId() {
        return originId;
    }

    /** Id of the arrival stop. */
    public String getDestinationId() {
        return destinationId;
    }

    /** The legs of the trip in travel order; empty while only the endpoints are known. */
    private final java.util.List<JourneyLeg> sections = new java.util.ArrayList<>();

    public int getSectionCount() {
        return sections.size();
    }

    /** The leg at index, 0 until {@link #getSectionCount()}. */
    public JourneyLeg getSection(int index) {
        return sections.get(index);
    }

    /** Appends the next leg of the trip. */
    public void addSection(JourneyLeg section) {
        sections.add(section);
    }
}
