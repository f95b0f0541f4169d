package app.core

import androidx.lifecycle.Observer

/** The overview's refresh action can be used while no search runs. */
class UpdateAvailableObserver(private val fragment: ConnectionOverviewFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.refreshMenuAction?.setEnabled(!value)
    }
}
