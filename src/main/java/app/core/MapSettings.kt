package app.core

import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem

/**
 * The user's choices on a map: the quick selection layer groups, the map mode and the item that
 * is switched with the zoom (disabled while the zoom is unknown).
 */
data class MapSettings(
    val quickSelectionGroups: List<QuickSelectionGroup> = emptyList(),
    val mapMode: MapMode? = null,
    val toggleItem: QuickSelectionItem? = null,
)
