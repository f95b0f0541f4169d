/*
 * Lays out two text lines built in code; setRequest fills the first with the origin and
 * destination names and the second with the request's time, worded as departure or arrival.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ConnectionRequest
import de.talnolor.android.R

/** The overview's head: from where to where, and when, the connections were searched. */
class ConnectionOverviewHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val routeText = TextView(context)
    private val timeText = TextView(context)

    init {
        orientation = VERTICAL
        addView(routeText)
        addView(timeText)
    }

    /** Shows the request's places and time (now when it has none). */
    fun setRequest(request: ConnectionRequest?) {
        // A null request or a place without a name gives an empty name in the string.
        routeText.text = context.getString(
            R.string.haf_overview_route,
            request?.origin?.name ?: "",
            request?.destination?.name ?: "",
        )
        val time = request?.dateTime
        val when_ = if (time == null) {
            context.getString(R.string.haf_request_now)
        } else {
            DateFormat.getMediumDateFormat(context).format(time.calendar.time) + " " +
                DateFormat.getTimeFormat(context).format(time.calendar.time)
        }
        // Only isArrival true picks the arrival string, so a null request reads as a departure.
        timeText.text = context.getString(if (request?.isArrival == true) R.string.haf_overview_arrival else R.string.haf_overview_departure, when_)
    }
}
