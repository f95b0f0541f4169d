package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/** A rectangle of the map configuration, in degrees: south-west (lower left) and north-east (upper right) corner. */
@Serializable
data class BoundingBox(
    val minLatitude: Double,
    val minLongitude: Double,
    val maxLatitude: Double,
    val maxLongitude: Double,
)
