package app.core;

/**
 * Marker interface with no methods; implementing it adds no behaviour.
 */
public interface Marker2 {
}
