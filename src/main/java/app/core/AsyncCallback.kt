package app.core

import de.talnolor.data.Location

/** Ends the location search with the location that a background update brought up to date. */
class AsyncCallback(private val screen: LocationSearchFragment) : (Location) -> Unit {
    override fun invoke(location: Location) {
        if (screen.isAdded) {
            TalnolorInternalUtils.getNavigator(screen).navigateBack()
            screen.finishWithResult(location, false)
        }
    }
}
