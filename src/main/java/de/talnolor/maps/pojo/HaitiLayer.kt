package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/** A Haiti overlay layer from the map configuration (haitiRef of a quick selection item). */
@Serializable
data class HaitiLayer(
    override val id: String,
    override val maxZoomlevel: Int? = null,
) : BaseHaitiLayer
