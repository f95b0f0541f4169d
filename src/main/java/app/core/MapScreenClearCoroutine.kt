/*
 * Clears every geometry provider on the map screen, then resets zoom.
 */
package app.core

import de.talnolor.map.screen.MapScreen

internal fun MapScreen.clearGeometryProviders() {
    for (provider in geometryProviders) {
        provider.clear()
    }
    zoomController.reset()
}
