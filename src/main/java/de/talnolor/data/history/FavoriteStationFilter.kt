package de.talnolor.data.history

import app.core.StationTableRequest

/** Keeps the station tables that the user marked as favorites. */
object FavoriteStationFilter : (List<HistoryItem<StationTableRequest>>) -> List<HistoryItem<StationTableRequest>> {
    override fun invoke(items: List<HistoryItem<StationTableRequest>>): List<HistoryItem<StationTableRequest>> =
        items.filter { it.isFavorite }
}
