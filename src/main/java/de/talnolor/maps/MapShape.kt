package de.talnolor.maps

/** A geometry drawn on the map besides location markers (lines, areas). */
interface MapShape {
    /** Drawing order: higher values on top. */
    val zIndex: Float
}
