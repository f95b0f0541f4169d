/*
 * Turns a connection into a calendar insert intent that runs from its departure to its arrival and
 * carries the share text as its description.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

/** A trip to put into the calendar: an event from its departure to its arrival. */
class CalendarExportRequest(connection: Connection) : ShareRequest(connection) {
    override fun createIntent(context: Context): Intent {
        val day = connection.getDate()
        return Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).apply {
            // The title runs from origin to destination.
            putExtra(CalendarContract.Events.TITLE, "${connection.getDepartureStop().location.name} - ${connection.getArrivalStop().location.name}")
            putExtra(CalendarContract.Events.DESCRIPTION, text(context))
            // Each time is the connection's date combined with the stop's clock time, converted to
            // epoch milliseconds as the calendar extras expect.
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, day.withTime(connection.getDepartureStop().departureTime).toMillis())
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, day.withTime(connection.getArrivalStop().arrivalTime).toMillis())
        }
    }
}
