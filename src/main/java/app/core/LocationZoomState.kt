package app.core

import de.talnolor.data.history.SmartLocation
import de.talnolor.map.viewmodel.MapViewModel

/** A place that a map is to show and zoom to; [apply] does it on the given map, if there is one. */
class LocationZoomState(private val mapViewModel: MapViewModel?, val location: SmartLocation) {
    suspend fun apply() {
        val map = mapViewModel ?: return
        map.addToMapAsync(location).await()
        map.zoom(location.location, animate = true)
    }
}
