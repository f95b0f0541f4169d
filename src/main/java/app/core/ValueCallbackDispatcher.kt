package app.core

import androidx.lifecycle.Observer

/**
 * Kind 9: the saved home screen layout (modules with their states) goes into the editor's list.
 */
class ValueCallbackDispatcher(val adapter: HomeModuleAdapter, val kind: Int) :
    Observer<List<Pair<HomeModule, HomeModule.State>>> {
    override fun onChanged(value: List<Pair<HomeModule, HomeModule.State>>) {
        adapter.setModules(value)
    }
}
