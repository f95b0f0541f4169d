package de.talnolor.utils

import android.content.Context
import android.text.format.DateFormat
import app.core.AboReference
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo

/**
 * Texts of push subscriptions.
 */
object PushUtils {
    /**
     * The time a subscription watches: the interval of an interval subscription ("07:30 - 08:30"),
     * the departure of a connection subscription, else null.
     */
    @JvmStatic
    fun getAddInfo(context: Context, abo: AboReference?): String? {
        val format = DateFormat.getTimeFormat(context)
        return when (abo) {
            is IntervalPushAbo -> abo.reqParams?.dateTime?.let {
                format.format(it.toMillis()) + " - " + format.format(it.toMillis() + abo.reqParams.interval * 60_000L)
            }
            is ConnectionPushAbo -> abo.connection?.let {
                // The stop's time counts minutes from the start of the connection's day.
                format.format(it.date.withTime(0).toMillis() + it.departureStop.departureTime * 60_000L)
            }
            else -> null
        }
    }

    /** Tells the user that the alert cannot be set for want of the trip's data. */
    @JvmStatic
    fun showMissingDataMessage(context: Context?, interval: Boolean) {
        UiUtils.showToast(context, de.talnolor.android.R.string.haf_push_missing_data)
    }
}
