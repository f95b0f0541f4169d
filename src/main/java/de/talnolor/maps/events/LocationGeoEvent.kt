package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams

/** A tap on a location marker (or on the own position resolved to a location). */
class LocationGeoEvent(
    val location: Location,
    val locationParams: LocationParams?,
) : GeoEvent(location.geoPoint ?: GeoPoint())
