package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Kind 0: pull-to-refresh on the home screen refreshes its modules and ends the indicator.
 */
class RefreshListenerAction(val home: HomeFragment, val kind: Int) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        home.refreshModules()
        for (module in home.moduleAdapter?.modules.orEmpty()) {
            if (module is RefreshableModuleView) {
                module.refresh()
            }
        }
        home.swipeRefreshLayout?.isRefreshing = false
    }
}
