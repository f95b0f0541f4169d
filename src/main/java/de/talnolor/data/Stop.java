package de.talnolor.data;

import app.core.Attribute;
import app.core.JourneyPoint;
import app.core.Message2;

/**
 * A stop of a journey: its location and, for each side (arrival, departure), the planned and
 * realtime minutes, platform, delay colour and cancellation. Times are minutes from the start of
 * the journey's day, or -1 when there is none.
 */
public interface Stop extends app.core.MessageHolder {
    Location getLocation();

    Location getIndoorStart();

    Location getIndoorTarget();

    int getArrivalTime();

    int getRtArrivalTime();

    int getArrivalTimeZoneOffset();

    int getArrivalDelayColor();

    Platform getArrivalPlatform();

    boolean hasArrivalApproxDelay();

    boolean hasArrivalPlatformChange();

    boolean isArrivalCanceled();

    boolean isArrivalHideTime();

    int getDepartureTime();

    int getRtDepartureTime();

    int getDepartureTimeZoneOffset();

    int getDepartureDelayColor();

    Platform getDeparturePlatform();

    boolean hasDepartureApproxDelay();

    boolean hasDeparturePlatformChange();

    boolean isDepartureCanceled();

    boolean isDepartureHideTime();

    boolean isAdditionalStop();

    JourneyPropertyList<Attribute> getAttributes();

    int getMessageCount();

    Message2 getMessage(int index);
}
