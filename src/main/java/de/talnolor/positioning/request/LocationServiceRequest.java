package de.talnolor.positioning.request;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

/**
 * A request for the device position: a single fix (interval 0) or updates every interval
 * milliseconds, optionally ended by a timeout, delivered to one listener.
 */
public class LocationServiceRequest {
    private final ILocationServiceListener listener;
    private final List<LocationRequestConstraint> constraints = new ArrayList<>();
    private int timeout;
    private int interval;

    public LocationServiceRequest(ILocationServiceListener listener) {
        this.listener = listener;
    }

    public ILocationServiceListener getListener() {
        return listener;
    }

    /** Milliseconds after which the listener gets onTimeout if no fix came; 0 waits forever. */
    public LocationServiceRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Milliseconds between updates; 0 asks for one fix only. */
    public LocationServiceRequest setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isSingleShot() {
        return interval <= 0;
    }

    public LocationServiceRequest addConstraint(LocationRequestConstraint constraint) {
        constraints.add(constraint);
        return this;
    }

    /** Whether a fix meets every constraint of this request. */
    public boolean accepts(GeoPositioning positioning) {
        for (LocationRequestConstraint constraint : constraints) {
            if (!constraint.isSatisfiedBy(positioning)) {
                return false;
            }
        }
        return true;
    }
}
