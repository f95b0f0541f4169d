package de.talnolor.maps.events

import de.talnolor.data.GeoPoint

/** A tap or long press on the map at [point]. */
open class GeoEvent @JvmOverloads constructor(
    val point: GeoPoint,
    val isLongClick: Boolean = false,
)
