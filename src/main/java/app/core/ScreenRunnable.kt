package app.core

import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The details screen's tasks on the UI thread. Kind 0: brings the quick actions up to date (which
 * show, whether the trip is saved). Kind 1: the map menu action shows the map.
 */
class ScreenRunnable(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                if (screen.view == null) return
                val connection = screen.connection ?: return
                screen.quickActions?.bind(screen.quickActionHandler)
                screen.quickActions?.setSaveButtonState(History.isStored(connection))
            }
            1 -> screen.showMapScreen(true)
        }
    }
}
