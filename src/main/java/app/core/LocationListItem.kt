package app.core

import android.view.View
import de.talnolor.data.Location

/** One result of a location search as the list shows it: the location, what a tap on it does, its place in the list. */
class LocationListItem(val location: Location, val itemCallback: ClickListener, val index: Int) {
    /** Told that the user tapped a result. */
    fun interface ClickListener {
        fun onClick(view: View, item: LocationListItem)
    }
}
