package app.core;

/** The stops of a journey, by index from and to (both included), for which a property holds. */
public class StopRange {
    public final int from;
    public final int to;

    public StopRange(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
