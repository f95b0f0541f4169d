package de.talnolor.maps

/** How a location is marked on the map: a plain marker, or the fixed start or destination marker. */
enum class LocationParamsType {
    NORMAL,
    START,
    DESTINATION,
}
