package de.talnolor.maps.component

import android.graphics.Point
import androidx.fragment.app.Fragment
import de.talnolor.data.GeoPoint
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.data.MapData
import de.talnolor.maps.listener.MapEventCallback

/**
 * The fragment that renders a map for a map screen. Screens talk to the map only through this
 * class: tile layers, map data, camera moves; the map reports back through [callback].
 */
abstract class MapComponent : Fragment() {

    /** Receives readiness, camera, tap and long-press events; null while no screen listens. */
    var callback: MapEventCallback? = null

    /** The current zoom level of the camera. */
    abstract val zoomLevel: Float

    /** Shows a raster tile layer; a layer with the same ID replaces the old one. */
    abstract fun addLayer(provider: TileUrlProvider)

    abstract fun removeLayer(provider: TileUrlProvider)

    /** Reloads the tiles of a layer, e.g. after its URLs changed; adds it when it is not shown. */
    abstract fun updateLayer(provider: TileUrlProvider)

    /** Moves the camera as the builder says, animated when the builder asks for it. */
    abstract fun zoom(position: ZoomPositionBuilder)

    /** Moves the camera at once, without animation. */
    fun moveCamera(position: ZoomPositionBuilder) {
        zoom(position.setIsAnimated(false))
    }

    /** Puts markers and shapes on the map; null is ignored. */
    abstract fun addMapData(mapData: MapData?)

    abstract fun removeMapData(mapData: MapData)

    /** The geographic point in the middle of the map, null while it has no view. */
    abstract fun getCenter(): GeoPoint?

    /** The view pixel of a geographic point. */
    abstract fun toPixels(point: GeoPoint): Point

    /** Shows the user's position on the map; null hides it. */
    abstract fun setCurrentPosition(point: GeoPoint?)

    /** Draws the own position with this icon resource tinted in [color] (0 keeps its colours); icon 0 restores the default dot. */
    abstract fun setAlternateMyLocationIcon(iconRes: Int, color: Int)
}
