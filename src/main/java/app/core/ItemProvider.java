/*
 * Abstract BaseFilter that decides whether it accepts a TripRequest and supplies RouteSegment
 * arrays for it.
 */
package app.core;

public abstract class ItemProvider extends BaseFilter {
    public ItemProvider(int restriction) {
        super(restriction);
    }

    public abstract RouteSegment[] getRoutes(TripRequest tripRequest);
    public abstract boolean accepts(TripRequest tripRequest);
}
