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
}
