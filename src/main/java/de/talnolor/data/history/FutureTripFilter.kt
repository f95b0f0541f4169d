package de.talnolor.data.history

import app.core.Connection

/** Keeps the saved trips that have not arrived yet, the next one first. */
object FutureTripFilter : (List<HistoryItem<Connection>>) -> List<HistoryItem<Connection>> {
    override fun invoke(items: List<HistoryItem<Connection>>): List<HistoryItem<Connection>> {
        val now = System.currentTimeMillis()
        return items.filter { arrival(it.data) >= now }.sortedBy { departure(it.data) }
    }

    /** The moment a connection arrives: its day plus the arrival stop's minutes. */
    @JvmStatic
    fun arrival(connection: Connection): Long =
        connection.getDate().toMillis() + connection.getArrivalStop().arrivalTime * 60000L

    @JvmStatic
    fun departure(connection: Connection): Long =
        connection.getDate().toMillis() + connection.getDepartureStop().departureTime * 60000L
}
