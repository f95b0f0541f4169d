package app.core;

/** A journey property and the stops it holds for; no range means the whole journey. */
public class PropertyEntry<T> {
    public final T value;
    public final StopRange range;

    public PropertyEntry(T value, StopRange range) {
        this.value = value;
        this.range = range;
    }
}
