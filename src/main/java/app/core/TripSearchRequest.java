/*
 * Adds the HciRequestMarker and HciTripRequestOptions interfaces to the trip search request base,
 * with no members of its own.
 */
package app.core;

import de.talnolor.hci.model.HCIServiceRequest_TripSearch;

public final class TripSearchRequest extends HCIServiceRequest_TripSearch implements HciRequestMarker, HciTripRequestOptions {
}
