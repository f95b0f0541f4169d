package app.core

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

/**
 * Chooses and orders the entries of the location history for a list: favorites first if asked,
 * most recently used first (or by name), and, for a short list, only the favorites plus the
 * [MINIMAL_NUMBER_OF_LOCATIONS] most recent other locations.
 */
class LocationHistoryFilter(
    private val withMinimalNumberOfLocations: Boolean,
    private val withFavoriteLocationsFirst: Boolean,
    private val withMruOrder: Boolean,
) : (List<HistoryItem<SmartLocation>>) -> List<HistoryItem<SmartLocation>> {

    override fun invoke(items: List<HistoryItem<SmartLocation>>): List<HistoryItem<SmartLocation>> {
        var order: Comparator<HistoryItem<SmartLocation>> = if (withMruOrder) {
            compareByDescending { it.mruTimestamp }
        } else {
            compareBy(String.CASE_INSENSITIVE_ORDER) { it.data.location.name }
        }
        if (withFavoriteLocationsFirst) {
            order = compareBy<HistoryItem<SmartLocation>> { !it.isFavorite }.then(order)
        }
        var result = items.sortedWith(order)
        if (withMinimalNumberOfLocations) {
            val recent = items.filter { !it.isFavorite }
                .sortedByDescending { it.mruTimestamp }
                .take(MINIMAL_NUMBER_OF_LOCATIONS)
                .toSet()
            result = result.filter { it.isFavorite || it in recent }
        }
        return result
    }

    companion object {
        const val MINIMAL_NUMBER_OF_LOCATIONS = 3
    }
}
