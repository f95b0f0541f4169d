package app.core

import androidx.appcompat.app.AlertDialog
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Kind 0: a trip with a ride was saved while trip alerts are on: the details offer an alert for
 * it, which the alert button's path (requestConnectionPush) then sets.
 */
class ConnectionDetailsUiTask(
    private val kind: Int,
    private val screen: ConnectionDetailsScreen,
    private val connection: Connection
) : Runnable {
    override fun run() {
        if (!screen.isAdded) return
        AlertDialog.Builder(screen.requireContext())
            .setTitle(de.talnolor.android.R.string.haf_dimp_saved_trip_dialog_title)
            .setMessage(de.talnolor.android.R.string.haf_saved_trip_push_question)
            .setPositiveButton(de.talnolor.android.R.string.haf_ok) { _, _ -> screen.requestConnectionPush(null) }
            .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
            .show()
    }
}
