package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.ConcurrencyUtils

/** The user confirmed to navigate this connection instead of the one followed now. */
class NavigateCallback(
    private val connection: Connection,
    private val options: ConnectionOptions,
    private val screen: ConnectionDetailsScreen
) : Runnable {
    override fun run() {
        ConcurrencyUtils.runOnBackgroundThread(StartNavigationTask(screen, options, connection))
    }
}
