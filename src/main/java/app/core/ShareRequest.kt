package app.core

import android.content.Context
import android.content.Intent

/** A trip to share as text: its day, departure and arrival with their stops, and its rides. */
open class ShareRequest(@JvmField val connection: Connection) {

    /** The intent that hands the trip on to another app. */
    open fun createIntent(context: Context): Intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text(context))
    }

    fun text(context: Context): String {
        val departure = connection.getDepartureStop()
        val arrival = connection.getArrivalStop()
        val lines = (0 until connection.sectionCount).mapNotNull { (connection.getSection(it) as? StopConnection)?.name }
        return "${TalnolorUtils.formatDate(connection.getDate())} ${time(departure.departureTime)} ${departure.location.name} - " +
                "${time(arrival.arrivalTime)} ${arrival.location.name}" + (if (lines.isEmpty()) "" else " (${lines.joinToString()})")
    }

    private fun time(minutes: Int) = String.format("%02d:%02d", minutes / 60 % 24, minutes % 60)
}
