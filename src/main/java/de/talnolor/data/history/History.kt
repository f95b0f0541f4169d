package de.talnolor.data.history

/**
 * The app's histories. The location history holds the locations the user searched for; the ones
 * with a quick-access time are the user's own places. The connection history holds the saved trips.
 */
object History {
    private val locations by lazy { LocationHistoryRepository() }
    private val connections by lazy { ConnectionHistoryRepository(ConnectionHistoryStore("connection")) }
    private val activeConnection by lazy { ActiveConnectionRepository() }

    /** The connections the user saved (the saved trips). */
    @JvmStatic
    fun getConnectionHistory(): ConnectionHistoryRepository = connections

    /** The connection the user travels on now. */
    @JvmStatic
    fun getActiveConnectionRepository(): ActiveConnectionRepository = activeConnection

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
