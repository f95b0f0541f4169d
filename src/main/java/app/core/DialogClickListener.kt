package app.core

import android.content.DialogInterface
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/** Kind 4: the "Yes" of the details' question whether to remove a saved trip: the trip leaves the saved trips. */
class DialogClickListener(private val kind: Int, private val listener: ConnectionDetailsScreen.SaveClickListener, private val connection: Connection) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        History.delete(connection, false)
        listener.screen.quickActions?.setSaveButtonState(false)
        dialog.dismiss()
    }
}
