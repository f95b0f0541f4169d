package app.core

import de.talnolor.ui.view.BufferedSwipeRefreshLayout

/** Kind 13 of DispatchRunnable4, which is out of the build: applies the refresh state stored in pendingRefreshing. */
class PendingRefreshRunnable(private val layout: BufferedSwipeRefreshLayout) : Runnable {
    override fun run() {
        layout.setRefreshing(layout.pendingRefreshing)
    }
}
