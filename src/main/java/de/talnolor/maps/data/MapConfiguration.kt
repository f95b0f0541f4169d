package de.talnolor.maps.data

import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The configuration of one map (mobility map, picker, planner ...) from the map configuration
 * file: its map modes, which buttons it shows, its bounds and optional layers.
 */
@Serializable
data class MapConfiguration(
    val name: String = "default",
    val mapModes: List<MapMode> = emptyList(),
    val quickSelectionGroups: List<QuickSelectionGroup> = emptyList(),
    @SerialName("currentPositionEnabled") val isCurrentPositionEnabled: Boolean = true,
    @SerialName("showBoundingBoxEnabled") val isShowBoundingBoxEnabled: Boolean = false,
    @SerialName("showListFlyoutEnabled") val isShowListFlyoutEnabled: Boolean = false,
    @SerialName("bookTaxiEnabled") val isBookTaxiEnabled: Boolean = false,
    @SerialName("tripSearchEnabled") val isTripSearchEnabled: Boolean = false,
    @SerialName("qrCodeEnabled") val isQrCodeEnabled: Boolean = false,
    val navigationDrawer: Boolean = false,
    val networkLayer: MapMode? = null,
    val boundingBox: BoundingBox? = null,
    val boundingBoxMax: BoundingBox? = null,
    val boundingBoxCop28: BoundingBox? = null,
    val mobilityMapConfiguration: MobilityMapConfiguration? = null,
    val reachability: ReachabilityConfiguration? = null,
) {
    fun hasNavigationDrawer(): Boolean = navigationDrawer

    /** The mobility map part: whether the quick selection layers are shown at all. */
    @Serializable
    data class MobilityMapConfiguration(
        val enabled: Boolean = false,
    )

    /**
     * The reachability (isochrone) layer: [calculationUrl] computes the area for a place and
     * duration ("$(maxdur)", longitude, latitude, date, time), [url] / [retinaUrl] serve its tiles.
     */
    @Serializable
    data class ReachabilityConfiguration(
        val calculationUrl: String,
        val url: String? = null,
        val retinaUrl: String? = null,
        val maxDuration: Int = 30,
    )
}
