package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Kind 0: the export menu action shares the trip. Kind 1: the alert button (new activation) asks
 * for an alert of the trip, or for the change of the one it has.
 */
class ConnectionDetailsTask(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> screen.connection?.let { TalnolorUtils.startExport(screen.requireContext(), ShareRequest(it)) }
            1 -> {
                // The stored alert is looked up here, off the UI thread.
                val aboId = screen.pushAbo?.id
                de.talnolor.utils.AppUtils.runOnUiThread { screen.requestConnectionPush(aboId) }
            }
        }
    }
}
