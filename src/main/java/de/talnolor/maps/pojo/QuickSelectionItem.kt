package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/** One entry of a quick selection group: the layer it switches, its Haiti layer and whether it is on. */
@Serializable
data class QuickSelectionItem(
    val layerRef: LayerRef? = null,
    val haitiRef: HaitiLayer? = null,
    val enabled: Boolean = false,
)
