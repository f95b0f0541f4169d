/*
 * Pairs a MapDataKey with its MapData, with equality over both fields.
 */
package app.core

import de.talnolor.maps.data.MapData

data class MapDataHolder(
    val key: MapDataKey,
    val mapData: MapData,
)
