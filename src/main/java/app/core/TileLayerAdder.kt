/*
 * Adds each tile URL provider in the received set as a layer on the map screen's component; the
 * input must be a Set.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.TileUrlProvider

class TileLayerAdder(private val screen: MapScreen) : ActionConfigurer {
    override fun invoke(tileProviders: Any?): Any {
        for (provider in tileProviders as Set<TileUrlProvider>) {
            screen.mapComponent.addLayer(provider) 
        }
        return EmptyResult
    }
}
