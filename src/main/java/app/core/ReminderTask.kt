package app.core

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/** Kind 2: saving with STORED_CONNECTIONS_SHOW_DIALOG: the trip is saved with its dialog and reminder. */
class ReminderTask(private val kind: Int, private val listener: ConnectionDetailsScreen.SaveClickListener, private val connection: Connection) : Runnable {
    override fun run() {
        AppUtils.runOnUiThread { listener.screen.saveConnection(true, true) }
    }
}
