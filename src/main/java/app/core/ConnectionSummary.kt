package app.core

import kotlinx.serialization.Serializable
import java.text.DateFormat
import java.util.Date

/**
 * One found connection as the planner lists and saves it: departure and arrival (epoch millis),
 * changes, first and last stop, the lines used and the context to rebuild it on the server.
 */
@Serializable
data class ConnectionSummary(
    val departure: Long,
    val arrival: Long,
    val changes: Int,
    val originName: String,
    val destinationName: String,
    val lines: String,
    val reconstructionContext: String?,
) {
    /** Duration in whole minutes. */
    val durationMinutes: Long
        get() = (arrival - departure) / 60000

    /** The key under which the connection is saved: same stops and times give the same key. */
    val key: String
        get() = reconstructionContext ?: "$originName|$destinationName|$departure|$arrival"

    /** "08:15 - 09:02" in the device's time format. */
    fun formatTimes(): String {
        val format = DateFormat.getTimeInstance(DateFormat.SHORT)
        return format.format(Date(departure)) + " - " + format.format(Date(arrival))
    }
}
