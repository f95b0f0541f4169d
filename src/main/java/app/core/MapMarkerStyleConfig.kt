/*
 * Immutable value holding map marker styling: minimum zoom, size, overlay and clustering modes,
 * and an optional cluster icon.
 */
package app.core

import de.talnolor.data.StyledProductIcon

data class MapMarkerStyleConfig(
    val minZoomLevel: Int,
    val markerSize: MarkerSize,
    val overlayMode: OverlayMode,
    val clusterMode: ClusterMode,
    val clusterIcon: StyledProductIcon?,
)
