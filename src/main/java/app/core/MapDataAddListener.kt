/*
 * Adds every entry of each set of newly added map data, nulls included, to the map screen's map
 * component.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapData

class MapDataAddListener(val mapScreen: MapScreen) : OneArgFunction<Set<MapData?>, Unit> {

    override fun invoke(addedMapDataSet: Set<MapData?>) {
        for (mapData in addedMapDataSet) {
            mapScreen.mapComponent.addMapData(mapData)
        }
    }

}
