package de.talnolor.maps

import android.graphics.Bitmap
import de.talnolor.data.Location

/**
 * How one location is shown on the map: the marker [type], its icon (null draws the default
 * marker) and its stacking order.
 */
data class LocationParams @JvmOverloads constructor(
    val location: Location,
    val type: LocationParamsType = LocationParamsType.NORMAL,
    val bitmap: Bitmap? = null,
    val zIndex: Int = 0,
) {
    /** Added to [zIndex] when markers are ordered, e.g. to keep a selected marker on top. */
    var zIndexOffset: Float = 0f
        private set

    fun setZIndexOffset(offset: Float): LocationParams {
        zIndexOffset = offset
        return this
    }

    /** The order the marker is drawn in: higher values on top. */
    val effectiveZIndex: Float
        get() = zIndex + zIndexOffset
}
