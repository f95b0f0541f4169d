/*
 * Applies a delivered map configuration to the screen by storing it, then running setup and
 * observer registration with that same value.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration

class MapConfigurationCallback(val mapScreen: MapScreen): Function1<MapConfiguration, Unit> {
    override fun invoke(configuration: MapConfiguration) {
        // Stored before setup so the later calls find the screen's configuration already current.
        mapScreen.configuration = configuration
        mapScreen.setupMapScreen(configuration)
        mapScreen.setupMapObservers(configuration)
    }
}
