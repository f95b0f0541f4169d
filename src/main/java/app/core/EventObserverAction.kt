package app.core

import androidx.lifecycle.Observer

/**
 * Kind 4: a posted home refresh event (e.g. after login or logout) reloads the module layout.
 */
class EventObserverAction(val home: HomeFragment, val kind: Int) : Observer<EmptyResult> {
    override fun onChanged(value: EmptyResult) {
        home.viewModel?.reload()
        home.refreshModules()
    }
}
