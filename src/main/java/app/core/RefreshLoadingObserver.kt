package app.core

import androidx.lifecycle.Observer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Shows the pull-to-refresh circle while the details' connection loads again. Stands for kind 17
 * of LiveDataObserver (a form of the screen with a bottom bar) while that dispatcher is out of
 * the build.
 */
class RefreshLoadingObserver(private val screen: ConnectionDetailsScreen) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        screen.swipeRefreshLayout?.isRefreshing = value
    }
}
