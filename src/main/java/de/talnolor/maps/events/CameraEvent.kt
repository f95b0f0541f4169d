package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.maps.component.ZoomPositionBuilder

/**
 * Where the map camera stands after it moved: centre, zoom, bearing, the visible area and
 * whether the user moved it (rather than the app).
 */
data class CameraEvent @JvmOverloads constructor(
    val center: GeoPoint,
    val zoom: Float,
    val bearing: Float = 0f,
    val visibleRect: GeoRect? = null,
    val byUser: Boolean = false,
) {
    /** A zoom position that brings the camera back to this place. */
    fun toZoomPositionBuilder(): ZoomPositionBuilder =
        ZoomPositionBuilder()
            .setBoundsValue(center)
            .setZoomValue(zoom)
            .setIsAnimated(false)
            .also { it.bearing = bearing }
}
