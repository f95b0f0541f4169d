/*
 * Marks the booking start as "A" and the destination as "B" on the map, then zooms to fit them
 * together with the last known position. A point is shown and added to the bounds only when both
 * the booking location and its conversion by toLocation are non-null.
 */
package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.GeoPositioning

suspend fun addLocationsToMap(
    start: BookingLocation?,
    screen: BookingMapScreen,
    destination: BookingLocation?,
    mapViewModel: MapViewModel,
) {
    val locations = mutableListOf<GeoPoint>()
    start?.let {
        screen.toLocation(start, "A")?.let {
            mapViewModel.showLocation(it, LocationParams(locationParamsType = LocationParamsType.START))
            locations.add(it.geoPoint)
        }
    }
    destination?.let {
        screen.toLocation(destination, "B")?.let {
            mapViewModel.showLocation(it, LocationParams(locationParamsType = LocationParamsType.DESTINATION))
            locations.add(it.geoPoint)
        }
    }
    // Suspends until the position request returns; a null position is simply left out of the
    // bounds.
    val lastKnownPosition: GeoPositioning? = requestPosition(screen.locationService)
    if (lastKnownPosition != null) {
        locations.add(lastKnownPosition.point)
    }

    // With no start, destination or position, the bounds are built from an empty array.
    mapViewModel.setZoomPosition(ZoomPositionBuilder().setBoundsValue(*locations.toTypedArray()))
}
