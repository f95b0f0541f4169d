package app.core

import android.content.Context

/**
 * A reminder of a connection: it goes off [offset] minutes before the departure. [ReminderManager]
 * keeps and schedules it.
 */
class ReminderBuilder(
    @JvmField val connection: Connection,
    @JvmField val requestParams: ConnectionRequest?,
    @JvmField val reminderType: Type
) {
    enum class Type { CONNECTION_REMINDER }

    /** Minutes before the departure. */
    @JvmField
    var offset = 5

    /** Further reminders every [interval] minutes, [repeat] times, on delays of [threshold] minutes or more. */
    @JvmField
    var interval = 0

    @JvmField
    var repeat = 0

    @JvmField
    var threshold = 0

    /** When the reminder goes off, in milliseconds. */
    val time: Long
        get() = connection.getDate().withTime(connection.getDepartureStop().getDepartureTime()).toMillis() - offset * 60_000L

    companion object {
        @JvmStatic
        fun create(context: Context, connection: Connection, requestParams: ConnectionRequest?, type: Type) =
            ReminderBuilder(connection, requestParams, type)
    }
}
