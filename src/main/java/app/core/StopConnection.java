package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.List;

/**
 * A section of a connection that rides a journey: its stops from the first (where the journey is
 * boarded) to the last (where it is left), the products and directions on the way, its route and
 * realtime progress.
 */
public interface StopConnection extends JourneyLeg, SectionData {
    int getStopCount();

    Stop getStop(int position);

    Stop getFirstStop();

    Stop getLastStop();

    List<Stop> getStops();

    String getSectionId();

    DataHolder getDate();

    JourneyPropertyList<String> getProductNames();

    JourneyPropertyList<String> getProductNumbers();

    JourneyPropertyList<String> getDestinations();

    JourneyPropertyList<OperationDays> getOperationDays();

    String getDirectionText(boolean isLineBased);

    boolean hasDirectionText(boolean isFirst);

    int getProgress();

    int getPassedStopIndex();

    GeoPoint getPosition();

    TalnolorDataTypes.ProblemState getProblemState();

    int getNegAltitude();

    int getMaxAltitude();

    int getChangeDuration();

    int getSubJourneyCount();

    Journey getPartJourney(int index);

    PathPoints getPolyline();

    void setPolyline(PathPoints polyline);

    boolean hasPolyline();

    boolean isWalkSection();

    boolean isTransit();

    void loadDetails(LoadRequest request, LoadDataCallback listener);

    /** Whether the section lists all stops of its ride, not only its ends. */
    boolean isAllStopsAvailable();

    /** Where the section was found (its connection). */
    Object getReference();

    @Override
    default Stop getOrigin() {
        return getFirstStop();
    }

    @Override
    default Stop getDestination() {
        return getLastStop();
    }

    /** The first product name of the section (e.g. "Metro M1"), or null. */
    @Override
    default String getName() {
        JourneyPropertyList<String> names = getProductNames();
        return names.isEmpty() ? null : names.get(0);
    }

    @Override
    default String getDirection() {
        return getSectionId();
    }

    @Override
    default int getDepartureDelay() {
        Stop first = getFirstStop();
        return first.getRtDepartureTime() < 0 || first.getDepartureTime() < 0 ? 0 : first.getRtDepartureTime() - first.getDepartureTime();
    }

    @Override
    default int getArrivalDelay() {
        Stop last = getLastStop();
        return last.getRtArrivalTime() < 0 || last.getArrivalTime() < 0 ? 0 : last.getRtArrivalTime() - last.getArrivalTime();
    }

    @Override
    default int getWaypointCount() {
        return getStopCount();
    }

    @Override
    default int getChangeCount() {
        return 0;
    }

    @Override
    default int getCapacity() {
        return -1;
    }

    @Override
    default boolean isSubscribable() {
        return false;
    }

    @Override
    default boolean setSubscribed(boolean desireSubscribed) {
        return false;
    }
}
