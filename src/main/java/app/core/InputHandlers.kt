/*
 * Creates input handlers that open the location search screen on a screen navigation. Each handler
 * reports the picked station to the listener set on it, together with the request code given to
 * open.
 */
package app.core

import app.core.navigation.ScreenNavigation
import app.core.ui.screen.LocationSearchScreen
import core.common.location.request.INeedStationCallback
import de.talnolor.data.Location

/** The app's input handlers: the location search, opened on the screen's navigation. */
object InputHandlers : InputHandlerFactory {
    @JvmStatic
    fun get(): Any = this

    override fun create(navigation: TalnolorViewNavigation?, owner: MapLifecycleOwner, tag: String): InputHandler =
        object : InputHandler {
            // Null until setListener is called; a station picked before then is dropped.
            private var listener: INeedStationCallback? = null

            override fun setListener(listener: INeedStationCallback) {
                this.listener = listener
            }

            override fun open(configuration: LocationSearchConfiguration, location: Location?, requestCode: Int) {
                val controller = navigation as NavController
                // One target is used to build the search screen, to supply the request key for its
                // arguments and to show it.
                val target = (controller as ScreenNavigation).createTarget(true)
                val search = LocationSearchScreen.Builder(controller.activity, target) { station, _ -> listener?.onStationReceived(station, requestCode) }.build()
                // The caller's configuration, starting from the given location's name.
                location?.let { configuration.initialText = it.name }
                ConfigFlags.setLocationSearchArgs(search, configuration, target.requestKey, null)
                controller.showScreen(search, target, 7)
            }
        }
}
