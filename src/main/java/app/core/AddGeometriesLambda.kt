/*
 * Function object that adds every geometry in the given set to the map screen's map component, one
 * call per geometry.
 */
package app.core

import de.talnolor.data.MapGeometry
import de.talnolor.map.screen.MapScreen

class AddGeometriesLambda(val mapScreen: MapScreen) : (Set<MapGeometry>) -> Unit {
    override fun invoke(addedGeometries: Set<MapGeometry>) {
        addedGeometries.forEach { geometry ->
            mapScreen.mapComponent.addMapGeometry(geometry)
        }
    }
}
