package app.core

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.android.R

/** What state a connection is in, and how the navigation tells it. */
object ConnectionStateUtils {
    /** Whether the connection has arrived: its (realtime) arrival lies in the past. */
    @JvmStatic
    fun isOver(connection: Connection): Boolean {
        val arrival = connection.getArrivalStop()
        val time = if (arrival.getRtArrivalTime() >= 0) arrival.getRtArrivalTime() else arrival.getArrivalTime()
        return connection.getDate().withTime(time).toMillis() < System.currentTimeMillis()
    }

    /** The navigation's instruction: the distance to the next station on the way to the connection's arrival. */
    @JvmStatic
    fun formatInstruction(context: Context, connection: Connection, instructionType: Int, distanceToNextStation: Int): String =
        context.getString(R.string.haf_navigation_instruction, distanceToNextStation, connection.getArrivalStop().getLocation().name)

    /** Whether a ride of the connection is cancelled. */
    @JvmStatic
    fun isCancelled(connection: Connection): Boolean = connection.problemState == TalnolorDataTypes.ProblemState.CANCEL

    /** Asks whether the navigation of another connection is to give way; [onConfirm] runs if so. */
    @JvmStatic
    fun showNavigationWarning(context: Context?, cancelable: Boolean, onConfirm: Runnable) {
        context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.haf_navigation_warning)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.haf_ok) { _, _ -> onConfirm.run() }
            .setNegativeButton(R.string.haf_no, null)
            .show()
    }
}
