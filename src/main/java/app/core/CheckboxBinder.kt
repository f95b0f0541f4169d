package app.core

import android.content.Context
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Binds the check boxes of a push subscription (weekdays, monitor flags, channels) and gives their
 * summary texts.
 */
object CheckboxBinder {
    /** The subscription's weekdays as short day names, Monday first ("Mon, Tue"); empty when none is set. */
    @JvmStatic
    fun getSubtitle(context: Context, abo: AboReference): String {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        // Stored Monday first; Calendar counts Sunday as 1.
        return abo.selectedWeekdays.withIndex().filter { it.value }
            .joinToString(", ") { names[(it.index + 1) % 7 + Calendar.SUNDAY] }
    }
}
