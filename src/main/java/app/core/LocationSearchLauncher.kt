package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.utils.getLocation

/**
 * Opens the location search for a screen and hands the chosen location to the screen's listener.
 * All launchers of one screen answer under the same key, so a search that any of them opens
 * reaches the listener set on one of them.
 */
class LocationSearchLauncher(private val navigator: ScreenNavigator?, private val owner: Fragment) {
    private val requestKey = "LocationSearchLauncher." + owner.javaClass.name

    fun setResultListener(listener: (Location) -> Unit) {
        FragmentResultManager.registerListener(requestKey, owner) { _: String?, bundle: Bundle ->
            if (!bundle.getBoolean("LocationSearch.Canceled", false)) {
                bundle.getLocation("LocationSearch.ResultLocation")?.let(listener)
            }
        }
    }

    /** Opens the search with the configuration; the result comes back with the given id. */
    fun startSearch(configuration: LocationSearchConfiguration, location: Location?, resultId: Int) {
        val screen = TitledScreen()
        if (location != null) {
            configuration.name = location.name
        }
        ConfigFlags.setLocationSearchArgs(screen, configuration, requestKey, resultId)
        navigator?.navigate(screen, 7)
    }

    /** Opens the search for the given (possibly unresolved) location, e.g. a contact's address. */
    fun selectLocation(location: Location) {
        startSearch(LocationSearchConfiguration(), location, 0)
    }

    fun open() {
        startSearch(LocationSearchConfiguration(), null, 0)
    }
}
