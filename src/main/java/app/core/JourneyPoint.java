package app.core;

/**
 * A point of a journey that a board or a connection lists: a stop with its times, or a section.
 */
public interface JourneyPoint {
}
