package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.StopLineConfig
import de.talnolor.ui.view.perl.PerlView

/**
 * A stop row of the details list: its time(s), the perl on the trip's line and the stop's name
 * with its platform, over its messages.
 */
class StopLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    @JvmField
    val timeText = TextView(context)
    @JvmField
    val perlView = PerlView(context)
    @JvmField
    val nameText = TextView(context)
    private val messageList = CustomListView(context)
    private var showBottomDivider = false

    init {
        addRowViews(timeText, perlView, nameText, messageList)
    }

    fun setShowBottomDivider(show: Boolean) {
        showBottomDivider = show
    }

    /** Shows the stop: arrival and/or departure time (on the connection's day), name and platform. */
    fun setStop(config: StopLineConfig) {
        val stop = config.stop
        val times = ArrayList<String>()
        if (config.showArrival && stop.arrivalTime >= 0) times.add(time(stop.arrivalTime))
        if (config.showDeparture && stop.departureTime >= 0) times.add(time(stop.departureTime))
        timeText.text = times.joinToString("\n")
        val platform = (if (config.showDeparture) stop.departurePlatform else stop.arrivalPlatform)?.name
        nameText.text = if (platform.isNullOrEmpty()) stop.location.name else "${stop.location.name} · $platform"
        perlView.endpoint = config.isEndpoint
        perlView.setUpperLineColor(config.resources.lineBackgroundColor)
        perlView.setLowerLineColor(config.resources.lineBackgroundColor)
        if (config.isEndpoint) {
            if (config.showDeparture) perlView.setUpperLineStyle(PerlView.LineStyle.NONE) else perlView.setLowerLineStyle(PerlView.LineStyle.NONE)
        }
        messageList.setAdapter(config.messages)
    }

    /** A time of the day in minutes as hours and minutes. */
    private fun time(minutes: Int): String = String.format("%02d:%02d", minutes / 60 % 24, minutes % 60)
}

/**
 * Lays a row of the details list out: [left] in the time column, the perl, then [nameText] over
 * [below]. The stop rows and the section lines share it.
 */
internal fun LinearLayout.addRowViews(left: View, perlView: PerlView, nameText: TextView, below: View) {
    orientation = LinearLayout.HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    val density = resources.displayMetrics.density
    addView(left, LinearLayout.LayoutParams((56 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT))
    addView(perlView)
    val texts = LinearLayout(context)
    texts.orientation = LinearLayout.VERTICAL
    texts.setPadding((8 * density).toInt(), 0, 0, 0)
    nameText.textSize = 16f
    texts.addView(nameText)
    texts.addView(below)
    addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
}
