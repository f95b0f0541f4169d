/*
 * Describes one leg of a journey: its origin and destination stops, duration, distance, delays,
 * overview and detail styles, attributes, icon, change data, capacity and subscription state. The
 * default methods map both departure names onto getOrigin and both arrival names onto
 * getDestination, so implementers supply only origin and destination.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.StyledProductIcon;

public interface JourneyLeg extends MessageHolder, Measurable, StopEndpoints {

    @Override
    int getDuration();

    int getDepartureDelay();

    int getArrivalDelay();

    @Override
    Stop getDestination();

    @Override
    Stop getOrigin();

    Style getOverviewStyle();

    Style getDetailStyle();

    JourneyPropertyList<Attribute> getAttributes();

    StyledProductIcon getIcon();

    @Override
    int getDistance();

    TalnolorDataTypes.ChangeRating getChangeRating();

    boolean isSubscribable();

    boolean setSubscribed(boolean desireSubscribed);

    int getCapacity();

    String getName();

    int getChangeCount();

    int getWaypointCount();

    String getDirection();

    /**
     * getDepartureStop and getDeparture both delegate to getOrigin, so overriding one leaves the
     * other unchanged.
     */
    default Stop getDepartureStop() {
        return getOrigin();
    }

    default Stop getArrivalStop() {
        return getDestination();
    }

    /** The stop the leg starts at. */
    default Stop getDeparture() {
        return getOrigin();
    }

    /** The stop the leg ends at. */
    default Stop getArrival() {
        return getDestination();
    }

    /** The route the leg follows, null where the leg has none. */
    default PathPoints getPath() {
        return null;
    }
}
