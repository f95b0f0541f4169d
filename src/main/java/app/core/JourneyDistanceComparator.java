/*
 * Orders MatchingJourney objects by distance by returning the difference of the two distances, so
 * shorter journeys sort first.
 */
package app.core;

import de.talnolor.data.MatchingJourney;

import java.util.Comparator;

public final class JourneyDistanceComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        MatchingJourney matchingJourney = (MatchingJourney) first;
        MatchingJourney journey = (MatchingJourney) second;
        return matchingJourney.getDistance() - journey.getDistance();
    }
}
