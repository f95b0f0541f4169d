package de.talnolor.maps.pojo

/** A Haiti overlay layer as the map merges it: an id and the zoom level from which it is no longer shown. */
interface BaseHaitiLayer {
    val id: String
    val maxZoomlevel: Int?
}
