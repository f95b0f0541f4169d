package app.core.location.handler;

/** What an input panel's map tab is set up with. */
public interface MapTabOptions {
}
