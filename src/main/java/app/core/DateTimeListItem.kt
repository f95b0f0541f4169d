/*
 * List entry that pairs a value with its date, a display text and a realtime flag, and sorts
 * realtime entries first.
 */
package app.core

import android.app.Application
import android.graphics.drawable.Drawable
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

class DateTimeListItem<T> : Comparable<Any?> {
    val dateText: String
    val text: CharSequence
    val data: T
    val date: DataHolder
    val realtime: Boolean
    val icon: Drawable?

    constructor(
        context: Application,
        data: T,
        dateText: String?,
        text: String,
        date: DataHolder,
        realtime: Boolean,
        icon: Drawable?
    ) {
        // When no dateText is given, builds one from the date in NORMAL format and the time,
        // joined by a comma.
        this.dateText = dateText
            ?: (StringUtils.getNiceDate(
                context,
                date,
                true,
                DateFormatType.NORMAL
            ) + ", " + StringUtils.getNiceTime(context, date))
        this.text = text
        this.data = data
        this.date = date
        this.realtime = realtime
        this.icon = icon
    }

    constructor(other: DateTimeListItem<T>, realtime: Boolean?) {
        dateText = other.dateText
        text = other.text
        date = other.date
        // A null realtime keeps the flag of the item being copied; data and the other fields are
        // shared by reference, not copied.
        this.realtime = realtime ?: other.realtime
        icon = other.icon
        data = other.data
    }

    override operator fun compareTo(other: Any?): Int {
        // Throws for null or any other type. A realtime item sorts before a non-realtime one;
        // otherwise the order comes from the other item's date compared with this one's, with the
        // arguments reversed.
        val item: DateTimeListItem<T> = other as DateTimeListItem<T>
        return if (realtime && !item.realtime) -1 else if (!realtime && item.realtime) 1 else item.date.compareWith(date)
    }
}
