/*
 * Keeps SmartLocation history keyed by the location's historyKey. It accepts only favorable
 * locations that have no main mast, and it reports favorite toggles to Webbug. sortedAndFiltered
 * wraps the repository in a FilteredHistoryRepository that applies LocationHistoryFilter with the
 * given flags and orders items with LocationHistoryComparator.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.tracking.Webbug
import app.core.LocationHistoryFilter

/**
 * Repository that stores [SmartLocation]s.
 */
class LocationHistoryRepository :
    PersistedHistoryRepository<SmartLocation>(SmartLocationHistoryStore()) {

    /**
     * Returns a view of this repository that filters its items and sorts them with
     * [LocationHistoryComparator].
     */
    @JvmOverloads
    fun sortedAndFiltered(
        withMinimalNumberOfLocations: Boolean = false,
        withFavoriteLocationsFirst: Boolean = true,
        withMruOrder: Boolean = true,
    ): HistoryRepository<SmartLocation> =
        FilteredHistoryRepository(
            this,
            LocationHistoryFilter(
                withMinimalNumberOfLocations,
                withFavoriteLocationsFirst,
                withMruOrder
            ),
            LocationHistoryComparator
        )

    /**
     * Wrapping the plain Location lets the lookup use the same historyKey as stored items.
     */
    fun getItem(location: Location): HistoryItem<SmartLocation>? {
        return getItem(SmartLocation(location))
    }

    override fun getKey(item: SmartLocation): String {
        return item.location.historyKey
    }

    override fun isAccepted(item: SmartLocation): Boolean {
        return item.location.isFavorable && item.location.mainMast == null
    }

    override fun markAsFavorite(aItem: SmartLocation, aMarkFavorite: Boolean): Boolean {
        // The event is tracked only when the base class returns true; on false nothing is sent.
        if (!super.markAsFavorite(aItem, aMarkFavorite)) return false
        Webbug.trackEvent(if (aMarkFavorite) "favorite-location-marked" else "favorite-location-unmarked")
        return true
    }

    object LocationHistoryComparator : Comparator<HistoryItem<SmartLocation>> {
        override fun compare(a: HistoryItem<SmartLocation>, b: HistoryItem<SmartLocation>): Int {
            // A missing quickAccessTimestamp counts as Long.MAX_VALUE, so 1000 sorts before null;
            // equal values, including two nulls, fall through to HistoryItemComparator.
            val aOrder = a.data.quickAccessTimestamp ?: Long.MAX_VALUE
            val bOrder = b.data.quickAccessTimestamp ?: Long.MAX_VALUE
            return aOrder.compareTo(bOrder).takeIf { it != 0 }
                ?: HistoryItemComparator<SmartLocation>().compare(a, b)
        }
    }
}
