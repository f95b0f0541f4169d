package app.core

import de.talnolor.data.Location

/**
 * Refining a location that the server can't take as it is (a typed text): the location search
 * again, starting from the location's name, whose result goes to the given callback.
 */
object RefineLocationScreen {
    @JvmStatic
    fun show(navigator: NavController, location: Location, callback: LocationSearchResultCallback, mode: Int) {
        val screen = LocationSearchFragment()
        val configuration = LocationSearchConfiguration()
        configuration.initialText = location.name
        ConfigFlags.setLocationSearchArgs(screen, configuration, callback.requestKey, callback.resultId)
        navigator.navigate(screen, if (mode == 0) 7 else mode)
    }
}
