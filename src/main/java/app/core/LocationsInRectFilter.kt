/*
 * Keeps the places whose coordinates lie inside a rectangle, and returns an empty list when either
 * input is null.
 */
package app.core

import de.talnolor.data.GeoRect
import de.talnolor.data.history.SmartLocation

internal object LocationsInRectFilter : (List<SmartLocation>?, GeoRect?) -> List<SmartLocation> {

    override fun invoke(
        locations: List<SmartLocation>?,
        geoRect: GeoRect?
    ): List<SmartLocation> {
        return if (locations == null || geoRect == null) emptyList()
        else {
            locations.filterTo(mutableListOf()) { geoRect.contains(it.location.geoPoint) }
        }
    }
}
