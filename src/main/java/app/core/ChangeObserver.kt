package app.core

import androidx.lifecycle.Observer
import de.talnolor.ui.view.ConnectionOverviewHeaderView

/**
 * Hands a changed value to its view: kind 23 shows the request in the overview's head; kind 28
 * redraws the nearby locations when the location history changes.
 */
class ChangeObserver(private val target: Any?, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            28 -> (target as NearbyLocationsFragment).adapter.refresh()
            else -> (target as ConnectionOverviewHeaderView?)?.setRequest(value as ConnectionRequest?)
        }
    }
}
