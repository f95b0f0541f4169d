package de.talnolor.maps

import androidx.annotation.ColorInt
import de.talnolor.data.GeoPoint

/** A polyline on the map, e.g. the route of a journey, with its colour and width in pixels. */
class MapLine @JvmOverloads constructor(
    points: List<GeoPoint>,
    @ColorInt val color: Int = 0xFF1E64C8.toInt(),
    val width: Float = 8f,
    override val zIndex: Float = 0f,
) : MapShape {

    private val points: List<GeoPoint> = ArrayList(points)

    /** The vertices in drawing order, as a copy. */
    val lineAsList: List<GeoPoint>
        get() = ArrayList(points)
}
