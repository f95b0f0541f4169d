package app.core

import androidx.lifecycle.Observer
import de.talnolor.ui.view.ConnectionOverviewHeaderView

/** Hands a changed value to its view: kind 23 shows the request in the overview's head. */
class ChangeObserver(private val target: Any?, private val kind: Int) : Observer<ConnectionRequest?> {
    override fun onChanged(value: ConnectionRequest?) {
        (target as ConnectionOverviewHeaderView?)?.setRequest(value)
    }
}
