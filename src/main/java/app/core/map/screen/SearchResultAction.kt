package app.core.map.screen

import de.talnolor.maps.screen.ExpandingMapScreen

/** A location came from the search: the map that asked expands, so the location shows on the whole screen. */
class SearchResultAction(private val callback: ExpandingMapScreen.LocationSearchCallback) : Runnable {
    override fun run() {
        (callback.request.owner as? ExpandingMapScreen)?.mapViewModel?.setMapExpanded(true)
    }
}
