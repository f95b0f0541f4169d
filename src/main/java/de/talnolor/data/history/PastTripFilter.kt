package de.talnolor.data.history

import app.core.Connection

/** Keeps the saved trips that have arrived, the latest first. */
object PastTripFilter : (List<HistoryItem<Connection>>) -> List<HistoryItem<Connection>> {
    override fun invoke(items: List<HistoryItem<Connection>>): List<HistoryItem<Connection>> {
        val now = System.currentTimeMillis()
        return items.filter { FutureTripFilter.arrival(it.data) < now }.sortedByDescending { FutureTripFilter.departure(it.data) }
    }
}
