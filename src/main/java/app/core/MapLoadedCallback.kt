package app.core

import de.talnolor.maps.data.MapData
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The navigation is there: the details' map frames the connection's map data. */
class MapLoadedCallback(
    private val screen: ConnectionDetailsScreen,
    private val connection: ConnectionEntry,
    private val mapData: MapData
) : NavigationServiceCallback {
    override fun onNavigationManagerReady(manager: NavigationManager?) {
        screen.mapViewModel?.zoom(mapData)
    }
}
