/*
 * Shows a target location on the screen's map. A null target, or one without a geo point, clears
 * currentLocation. Otherwise the location is added to the map and zoomed to when addToMapAsync
 * yields a value, and only then set as current.
 */
package app.core

import de.talnolor.data.history.SmartLocation
import app.core.DimpTakeMeThereScreen

class ShowLocationOnMapAction(
    private val screenRef: DimpTakeMeThereScreen,
    private val target: SmartLocation?,
) {
    suspend operator fun invoke() {
        val screen = screenRef
        val location = target?.takeIf { it.location.geoPoint != null }

        if (location == null) {
            screen.currentLocation = null
            return
        }

        val mapViewModel = screen.mapViewModel
        mapViewModel.addToMapAsync(location).await()?.let {
            screen.mapViewModel.zoom(it, false)
        }

        screen.currentLocation = location
    }
}
