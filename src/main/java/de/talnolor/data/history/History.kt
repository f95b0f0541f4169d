package de.talnolor.data.history

/**
 * The app's histories. The location history holds the locations the user searched for; the ones
 * with a quick-access time are the user's own places.
 */
object History {
    private val locations by lazy { LocationHistoryRepository() }

    @JvmStatic
    fun getLocationHistory(): LocationHistoryRepository = locations

    /** The user's places, in their quick-access order. */
    @JvmStatic
    fun getQuickAccessLocationHistory(): HistoryRepository<SmartLocation> = FilteredHistoryRepository(
        locations,
        { items -> items.filter { it.data.quickAccessTimestamp != null } },
        LocationHistoryRepository.LocationHistoryComparator
    )
}
