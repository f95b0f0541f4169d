package app.core

import de.talnolor.data.Location
import de.talnolor.maps.LocationParams

/** The location selected on a map, with the zoom to show it at and whether to open it in the flyout. */
data class LocationSelection(
    val zoomValue: Float,
    val location: Location,
    val locationParams: LocationParams?,
    val showInFlyout: Boolean,
    val zoomToLocation: Boolean,
)
