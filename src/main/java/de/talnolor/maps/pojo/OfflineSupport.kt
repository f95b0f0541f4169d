package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/** Offline tiles of a map mode: the tile package downloaded to the device and its zoom range. */
@Serializable
data class OfflineSupport(
    val basePackage: String? = null,
    val minZoomlevel: Int? = null,
    val maxZoomlevel: Int? = null,
)
