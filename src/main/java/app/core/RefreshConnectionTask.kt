package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** The refresh menu action of the details: loads the connection again. Stands for kind 6 of TaskRunnable5. */
class RefreshConnectionTask(private val screen: ConnectionDetailsScreen) : Runnable {
    override fun run() {
        screen.refreshConnection()
    }
}
