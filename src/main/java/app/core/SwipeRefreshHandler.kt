/*
 * Forwards each pull-to-refresh gesture of the swipe layout to the overview fragment, which then
 * searches its connections again.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.ui.view.BufferedSwipeRefreshLayout

/** Pulling the overview down searches its connections again. */
class SwipeRefreshHandler(
    private val layout: BufferedSwipeRefreshLayout,
    private val fragment: ConnectionOverviewFragment,
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refreshConnections()
    }
}
