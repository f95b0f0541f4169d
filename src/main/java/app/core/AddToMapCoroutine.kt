/*
 * Builds map data for a key and styling via the view model and, if the scope is still active,
 * appends it to the view model's emitted holder list; a null result returns null at once.
 */
package app.core

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class AddToMapCoroutine(private val key: Any, private val styling: MapDataStyling, private val viewModel: MapViewModel) {
    suspend fun run(scope: CoroutineScope): MapData? {
        val mapUniqueCacheKey = MapDataKey(key, styling)
        val mapData = viewModel.createMapData(mapUniqueCacheKey) ?: return null
        if (scope.isActive) {
            viewModel._mapDataObjects.emit(
                viewModel._mapDataObjects.value + MapDataHolder(mapUniqueCacheKey, mapData)
            )
        }
        // The pending entry is cleared whether or not the result was emitted.
        viewModel._pendingMapDataObjects.remove(key)
        return mapData
    }
}
