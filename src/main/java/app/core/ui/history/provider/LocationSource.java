package app.core.ui.history.provider;

/** The source of a location tab's entries beside the location history. */
public interface LocationSource {
}
