package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Kind 0: the list menu action brings the section list back over the map. Kind 1: the navigation
 * changed the connection, which is loaded again.
 */
class RefreshRunnable(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val container = screen.contentContainer ?: return
                container.visibility = android.view.View.VISIBLE
                screen.showConnectionDetails = false
            }
            1 -> de.talnolor.utils.AppUtils.runOnUiThread { screen.refreshConnection() }
        }
    }
}
