package de.talnolor.maps

import de.talnolor.data.Location

/** A request to show the journeys passing near a location (e.g. a tapped stop) on the map. */
data class NearbyJourneyParams(
    val location: Location,
    val productMask: Int = 0,
)
