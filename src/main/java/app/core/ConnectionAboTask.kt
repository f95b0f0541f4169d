package app.core

import android.app.ProgressDialog
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils

/**
 * Stands for kind 7 (its else branch) of TaskRunnable3, which can't compile yet (README): the
 * alert of the details' connection is subscribed while the progress dialog shows. TaskRunnable3
 * subscribes through AboDialogHelper, which is not in the build; the screen's own registration
 * (setupAlarms: PushHandler with its progress dialog) does the same here. Only when the
 * connection has an alert. Once TaskRunnable3 compiles, ConnectionDetailsTask2 calls it again and
 * this class goes.
 */
class ConnectionAboTask(
    private val screen: ConnectionDetailsScreen,
    private val connection: Connection,
    private val dialog: ProgressDialog
) : Runnable {
    override fun run() {
        PushRepository.instance.findForConnection(connection) ?: return
        AppUtils.runOnUiThread { if (screen.isAdded) screen.setupAlarms(connection) }
    }
}
