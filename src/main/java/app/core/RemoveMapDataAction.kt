/*
 * Removes each MapData of the given set from the screen's map component, then returns Unit.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapData

class RemoveMapDataAction(@JvmField val mapScreen: MapScreen) : ActionConfigurer {
    override fun invoke(removedMapDataSet: Any?): Any? {
        for (mapData in removedMapDataSet as Set<MapData>) {
            mapScreen.getMapComponent().removeMapData(mapData)
        }
        return Unit
    }
}
