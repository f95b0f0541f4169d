package app.core

import de.talnolor.data.GeoPoint

/** Where the map camera looks: centre, zoom level and bearing in degrees. */
data class MapViewState(
    val center: GeoPoint?,
    val zoom: Float,
    val bearing: Float = 0f,
)
