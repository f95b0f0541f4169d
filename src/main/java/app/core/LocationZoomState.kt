package app.core

import de.talnolor.data.history.SmartLocation
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder

/** A place that a map is to show and zoom to; [apply] does it on the given map, if there is one. */
class LocationZoomState(private val mapViewModel: MapViewModel?, val location: SmartLocation) {
    /** Whether the zoom is still to be done (a map screen clears it once it zoomed). */
    var isPending = true
    val zoom = ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL
    val isAnimated = true

    suspend fun apply() {
        val map = mapViewModel ?: return
        map.addToMapAsync(location).await()
        map.zoom(location.location, animate = true)
    }
}
