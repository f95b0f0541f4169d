/*
 * Pairs a map location's parameters with the marker style used to draw it.
 */
package app.core

import de.talnolor.maps.LocationParams

data class LocationWithStyle(val location: LocationParams,
                             val style: MapMarkerStyleConfig
)
