package app.core.ui.screen

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import app.core.ConfigFlags
import app.core.LocationSearchConfiguration
import app.core.LocationSearchFragment
import app.core.target.NavigationTarget
import core.common.location.request.INeedStationCallback
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.getLocation

/** The location search, opened for a screen that gets the picked location through a callback. */
open class LocationSearchScreen : LocationSearchFragment() {

    /**
     * Makes a location search whose picked location goes to [callback] (request code 0). The
     * activity listens for it, so that the result outlives the view of the screen that asked.
     */
    class Builder(private val context: Context, private val target: NavigationTarget, private val callback: INeedStationCallback) {
        fun build(): LocationSearchScreen {
            val screen = LocationSearchScreen()
            ConfigFlags.setLocationSearchArgs(screen, LocationSearchConfiguration(), target.requestKey, null)
            FragmentResultManager.registerListener(target.requestKey, context as LifecycleOwner) { _, bundle: Bundle ->
                val location = getLocation(bundle, "LocationSearch.ResultLocation")
                if (!bundle.getBoolean("LocationSearch.Canceled") && location != null) {
                    callback.onStationReceived(location, 0)
                }
            }
            return screen
        }
    }
}
