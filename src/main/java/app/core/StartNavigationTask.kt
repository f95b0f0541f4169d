package app.core

import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/**
 * Starts the navigation of the details' connection: it becomes the active connection, then the
 * screen starts following it and shows the navigation map. Stands for the navigation kind of
 * TaskRunnable3 (kind 5 there is another form of the screen's).
 */
class StartNavigationTask(
    private val screen: ConnectionDetailsScreen,
    private val options: ConnectionOptions,
    private val connection: Connection
) : Runnable {
    override fun run() {
        History.getActiveConnectionRepository().put(ConnectionHistoryRepository.ConnectionData(screen.requestParams, connection, DataHolder()))
        AppUtils.runOnUiThread { if (screen.isAdded) screen.startNavigation(connection, options) }
    }
}
