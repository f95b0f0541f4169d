package de.talnolor.data;

/**
 * Holder of the small enum types shared by the data classes.
 */
public final class TalnolorDataTypes {
    private TalnolorDataTypes() {
    }

    /**
     * The HTTP method of a request.
     */
    public enum HttpMethod {
        GET, POST
    }

    /** What the server said about a location sent back for revitalization. */
    public enum RevitalisationState {
        VALID, UPDATE, BROKEN
    }

    /** How a location's detail view starts on the map. */
    public enum LocationMapDisplayMode {
        COLLAPSED, EXPANDED
    }

    /** Content style templates the server assigns to map locations. */
    public enum ContentStyleTemplateDefinition {
        TPL_DEF_BOOKEE, TPL_DEF_PLACE, TPL_DEF_POI
    }

    /** Kinds of hints a map shows: transient notifications, a loading indicator, background tasks. */
    public enum MapHintType {
        NOTIFICATION, LOADING_INDICATOR, BACKGROUND_TASK
    }

    /** State of a journey at a stop: running (INTIME), late, cancelled or partly cancelled. */
    public enum ProblemState {
        INTIME, DELAYED, CANCEL, PARTIAL_CANCEL
    }

    /** How likely a change between two legs is to work out. */
    public enum ChangeRating {
        GUARANTEED, REACHABLE, UNLIKELY, IMPOSSIBLE, NO_INFO
    }

    /** The kinds of flyouts a map shows: a journey, the map trip planner, connection details. */
    public enum FlyoutType {
        JOURNEY, MAP_PLANNER, DIMP_CONNECTION_DETAILS
    }
}
