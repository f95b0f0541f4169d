package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/** Reference from a quick selection item to a map layer: its id, Haiti layer key, product mask and zoom range. */
@Serializable
data class LayerRef(
    val id: String? = null,
    val haitiKey: String? = null,
    val productMask: Int? = null,
    val minZoomlevel: Int? = null,
    val maxZoomlevel: Int? = null,
)
