package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/**
 * One selectable map look of a map configuration: either a system map (plain or satellite) or
 * custom raster tiles from [urls] (and [retinaUrls] with 512 pixel tiles), spread over the
 * comma-separated [hosts], with an attribution [notice] (or a string resource [noticeKey]),
 * opacity [alpha] in percent and zoom range.
 */
@Serializable
data class MapMode(
    val id: String,
    val nameKey: String? = null,
    val iconKey: String? = null,
    val urls: List<String> = emptyList(),
    val retinaUrls: List<String> = emptyList(),
    val hosts: String? = null,
    val notice: String? = null,
    val noticeKey: String? = null,
    val alpha: Int? = null,
    val minZoomlevel: Int? = null,
    val maxZoomlevel: Int? = null,
    val offlineSupport: OfflineSupport? = null,
    val systemModeMap: Boolean = false,
    val systemModeSatellite: Boolean = false,
    val boundingBox: BoundingBox? = null,
    val boundingBoxMax: BoundingBox? = null,
)
