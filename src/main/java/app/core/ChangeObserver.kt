package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.ui.view.ConnectionOverviewHeaderView

/**
 * Hands a changed value to its view: kind 11 shows the map content's arrow to the selection while
 * a flyout shows, kind 23 shows the request in the overview's head; kind 5 puts the stop screen's
 * location on its map again when the map reloads; kind 28 redraws the nearby
 * locations when the location history changes.
 */
class ChangeObserver(private val target: Any?, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            11 -> (target as DefaultMapContent).findViewById<View>(de.talnolor.android.map.R.id.view_map_arrow)?.visibility =
                if (value != null) View.VISIBLE else View.GONE
            28 -> (target as NearbyLocationsFragment).adapter.refresh()
            5 -> (target as LocationInfoFragment).mapViewModel?.let { target.updateMapLocation(it) }
            else -> (target as ConnectionOverviewHeaderView?)?.setRequest(value as ConnectionRequest?)
        }
    }
}
