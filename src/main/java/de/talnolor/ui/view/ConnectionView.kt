package de.talnolor.ui.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.core.Connection
import app.core.ConnectionRequest
import app.core.DimpTaxiLimoClickHandler
import app.core.ExternalLinkClickListener
import app.core.StopConnection
import de.talnolor.android.R
import java.util.Date

/**
 * One connection as a row or a head: departure and arrival time, duration and changes, and the
 * lines it uses. The overview's rows, the details' head and the home modules show it.
 */
class ConnectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val timesText = TextView(context)
    private val infoText = TextView(context)
    private val linesText = TextView(context)

    /** The connection shown; null until [setConnection]. */
    var connection: Connection? = null
        private set

    init {
        orientation = VERTICAL
        timesText.textSize = 18f
        addView(timesText)
        addView(infoText)
        addView(linesText)
    }

    /**
     * Shows [connection] of the request [requestParams]. The other arguments name the lists of
     * tariff, update and message containers that the view's callers pass on.
     */
    fun setConnection(
        requestParams: ConnectionRequest?,
        connection: Connection?,
        tariffCount: Int,
        showUpdate: Boolean,
        showSot: Boolean,
        messageContainer: String?,
        infoContainer: String?,
        sotContainer: String?,
    ) {
        this.connection = connection
        if (connection == null) {
            timesText.text = null
            infoText.text = null
            linesText.text = null
            return
        }
        val day = connection.getDate().toMillis()
        val format = DateFormat.getTimeFormat(context)
        val departure = format.format(Date(day + connection.getDepartureStop().departureTime * 60000L))
        val arrival = format.format(Date(day + connection.getArrivalStop().arrivalTime * 60000L))
        timesText.text = context.getString(R.string.haf_connection_times, departure, arrival)
        infoText.text = context.getString(R.string.haf_connection_duration_changes, connection.getDuration(), connection.getChangeCount())
        linesText.text = (0 until connection.getSectionCount())
            .mapNotNull { (connection.getSection(it) as? StopConnection)?.name }
            .joinToString(", ")
    }

    /** Shows or hides the walks; the row lists only the lines, so there is nothing to hide. */
    fun setWalkInfoVisible(visible: Boolean) {}

    /** The lines are given at most [count] text lines. */
    fun setTravelInfosFixLinesCount(count: Int) {
        linesText.maxLines = count
    }

    /** The SoT hint has no view in this row. */
    fun setSotHintVisible(visible: Boolean) {}

    /** Taxi and car durations have no view in this row. */
    fun setDimpTaxiCarDuration(show: Boolean) {}

    /** The taxi disclaimer has no view in this row. */
    fun setDimpTaxiLimoDisclaimer() {}

    /** Opens the row's tariff links; the row shows no tariff button. */
    fun setTariffButtonClickListener(listener: ExternalLinkClickListener) {}

    /** Opens a taxi booking; the row shows no taxi button. */
    fun setTaxiLimoClickHandler(handler: DimpTaxiLimoClickHandler) {}
}
