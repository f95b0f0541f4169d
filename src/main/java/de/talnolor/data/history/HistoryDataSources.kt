package de.talnolor.data.history

import app.core.Connection
import app.core.ConnectionRequest
import app.core.HciClient
import app.core.StationTableRequest
import app.core.data.history.StoredHistoryRepository

/**
 * The histories that the history tabs list: the saved trips (with their future and past views),
 * the searched connections, the station tables and the locations and stations.
 */
object HistoryDataSources {
    /** The favorite station tables, made from the station table history on first use. */
    @JvmField
    var favoriteStationTableHistory: HistoryRepository<StationTableRequest>? = null

    /** The saved trips still ahead, made on first use and shared by every panel. */
    @JvmField
    var futureTripHistory: HistoryRepository<Connection>? = null

    @JvmField
    var pastTripHistory: HistoryRepository<Connection>? = null

    private val connections by lazy { StoredHistoryRepository(JsonHistoryStore("connection_request", ConnectionRequest::class.java)) { HciClient.gson().toJson(it) } }
    private val stationTables by lazy { StoredHistoryRepository(JsonHistoryStore("stationtable_request", StationTableRequest::class.java)) { HciClient.gson().toJson(it) } }

    /** The saved trips. */
    @JvmStatic
    fun storedConnectionHistory(): HistoryRepository<Connection> = History.getConnectionHistory()

    /** The searched connection requests. */
    @JvmStatic
    fun connectionHistory(): HistoryRepository<ConnectionRequest> = connections

    /** The requested station tables. */
    @JvmStatic
    fun stationTableHistory(): HistoryRepository<StationTableRequest> = stationTables

    @JvmStatic
    fun locationHistory(): HistoryRepository<SmartLocation> = History.getLocationHistory().sortedAndFiltered()

    /** The stations of the location history. */
    @JvmStatic
    fun stationHistory(): HistoryRepository<SmartLocation> =
        FilteredHistoryRepository(locationHistory(), { items -> items.filter { it.data.location.type == 1 } })
}
