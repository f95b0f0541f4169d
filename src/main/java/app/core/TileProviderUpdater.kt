package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.TileUrlProvider

/**
 * Hands a tile url provider to the map component of the captured map screen.
 */
class TileProviderUpdater(val screen: MapScreen) :
    Function1<TileUrlProvider, Unit> {

    /**
     * Each call replaces the layer on the map component the screen returns at that time.
     */
    override fun invoke(provider: TileUrlProvider) {
        screen.getMapComponent().updateLayer(provider)
    }

}
