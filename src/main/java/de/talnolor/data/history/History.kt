package de.talnolor.data.history

import app.core.Connection
import app.core.DataHolder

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

    /**
     * Saves a trip: the connection (with its request, when it is a history's connection) goes into
     * the connection history for the given time.
     */
    @JvmStatic
    fun add(connection: Connection, time: DataHolder?): Boolean {
        val stored = connection as? ConnectionHistoryRepository.ConnectionData
        return connections.put(ConnectionHistoryRepository.ConnectionData(stored?.request, stored?.connection ?: connection, time))
    }

    /** Whether the connection is one of the saved trips. */
    @JvmStatic
    fun isStored(connection: Connection): Boolean = connections.getItem(connection) != null

    /**
     * Removes a saved trip. [replaced] tells that a newer state of the same trip is saved next (a
     * refreshed connection).
     */
    @JvmStatic
    fun delete(connection: Connection, replaced: Boolean): Boolean = connections.delete(connection)
}
