package app.core

import core.common.location.request.INeedStationCallback
import de.talnolor.data.Location

/** Asks the user for a location in the location search and hands the picked one to its listener. */
interface InputHandler {
    fun setListener(listener: INeedStationCallback)

    fun open(configuration: LocationSearchConfiguration, location: Location?, requestCode: Int)
}

/** Makes the input handler of a screen's navigation. */
interface InputHandlerFactory {
    fun create(navigation: TalnolorViewNavigation?, owner: MapLifecycleOwner, tag: String): InputHandler
}
