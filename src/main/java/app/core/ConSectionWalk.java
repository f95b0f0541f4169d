package app.core;

import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.List;
import java.util.Vector;

/**
 * A section of a connection that is no journey: a walk, a ride by bike, car or taxi, a change.
 * Its ends are stops, it may pass via stops and follow a route (polylines) with altitudes.
 */
public interface ConSectionWalk extends JourneyLeg, SectionData {
    TalnolorDataTypes.IVGisType getType();

    String getId();

    Stop getDepartureStop();

    Stop getArrivalStop();

    List<MessageHolder> getStops();

    int getNegAltitude();

    int getMaxAltitude();

    int getChangeDuration();

    PathPoints getPolyGroup();

    void setPolyGroup(PathPoints polyGroup);

    boolean hasPolyGroup();

    boolean getShouldFetchPolyline();

    String getContextText();

    /** The context by which the server finds the walk's route again, or null. */
    String getGisContext();

    Vector<ViaStop> getViaStops();

    void setViaStops(Vector<ViaStop> viaStops);

    boolean hasViaStops();

    RouteInfo getRouteInfo();

    boolean isIndoorRoute();

    boolean isHidden();

    boolean hasText(boolean shortForm);

    String getText(boolean shortForm);

    void loadData(LoadRequest request, LoadDataCallback callback);

    /** Whether the walk has details (its route) to load and show. */
    default boolean hasDetails() {
        return getShouldFetchPolyline() || hasPolyGroup();
    }

    /** Loads the walk's details ({@link #loadData}). */
    default void loadDetails(LoadRequest request, LoadDataCallback callback) {
        loadData(request, callback);
    }

    /** Whether the walk has a text of its own to show. */
    default boolean hasContent() {
        return hasText(false);
    }

    /** Whether the walk follows a route of its own ({@link #getPolyGroup}). */
    default boolean hasPath() {
        return hasPolyGroup();
    }

    @Override
    default PathPoints getPath() {
        return getPolyGroup();
    }

    @Override
    default Stop getOrigin() {
        return getDepartureStop();
    }

    @Override
    default Stop getDestination() {
        return getArrivalStop();
    }

    @Override
    default int getDepartureDelay() {
        return 0;
    }

    @Override
    default int getArrivalDelay() {
        return 0;
    }

    @Override
    default boolean setSubscribed(boolean desireSubscribed) {
        return false;
    }

    @Override
    default int getCapacity() {
        return -1;
    }

    @Override
    default int getChangeCount() {
        return 0;
    }

    @Override
    default int getWaypointCount() {
        return hasViaStops() ? getViaStops().size() : 0;
    }

    @Override
    default String getDirection() {
        return getId();
    }
}
