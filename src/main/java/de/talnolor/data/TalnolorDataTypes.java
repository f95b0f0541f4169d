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
        INTIME, DELAYED, CANCEL, PARTIAL_CANCEL, TOOLATE
    }

    /** How likely a change between two legs is to work out. */
    public enum ChangeRating {
        GUARANTEED, REACHABLE, UNLIKELY, IMPOSSIBLE, NO_INFO
    }

    /** The kinds of flyouts a map shows: a journey, the map trip planner, connection details. */
    public enum FlyoutType {
        JOURNEY, MAP_PLANNER, DIMP_CONNECTION_DETAILS
    }

    /** Whether a connection has an alternative, is one, or neither. */
    public enum Alternatives {
        NO_ALTERNATIVE, HAS_ALTERNATIVE, IS_ALTERNATIVE
    }

    /** Whether push messages are subscribed for a connection. */
    public enum SubscriptionState {
        NO, YES, PARTIAL
    }

    /** The server's verdict on a connection: fine, a warning, or expired. */
    public enum ConnectionErrorType {
        OK, WARN, EXPIRED
    }

    /** The seats that can be reserved on a connection. */
    public enum ReservationState {
        CLASS_1, CLASS_2, CLASS_ALL, UNKNOWN
    }

    /** What a connection consists of besides public transport. */
    public enum ConnectionGisType {
        WALKONLY, BIKEONLY, CARONLY, WITHWALK, WITHBIKE, WITHCAR, UNKNOWN
    }

    /** The kind of a section that is no journey (a walk, a ride, a change ...). */
    public enum IVGisType {
        WALK, BIKE, CAR, KISSRIDE, PARKRIDE, TAXI, TETA, TRANSFER, DEVIATION, CHECKIN, CHECKOUT, UNKNOWN
    }

    /** Which checksum of a connection: of this day, or of any day. */
    public enum ConnectionChecksumType {
        NORMAL, ANYDAY
    }

    /** The orders in which the overview lists connections; TIME_AUTO follows the request's direction. */
    public enum ConnectionSortType {
        TIME_AUTO, TIME_DEPARTURE, TIME_ARRIVAL
    }
}
