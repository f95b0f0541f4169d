package de.talnolor.data.history

import app.core.Connection
import app.core.ConnectionRequest
import app.core.HciClient
import app.core.PreferenceStore
import app.core.StationTableRequest
import com.google.gson.JsonParseException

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

    private val connections by lazy { JsonHistoryRepository("connection_request", ConnectionRequest::class.java) }
    private val stationTables by lazy { JsonHistoryRepository("stationtable_request", StationTableRequest::class.java) }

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

    /** A history of requests, each kept as JSON under its JSON in the preference maps of its name. */
    private class JsonHistoryRepository<T>(name: String, type: Class<T>) :
        PersistedHistoryRepository<T>(object : HistoryStore<T> {
            private val dataStore = PreferenceStore.getMap(name + "_data")
            private val timestampStore = PreferenceStore.getMap(name + "_timestamps")
            private val favoriteStore = PreferenceStore.getMap(name + "_is_favorite")

            override val keys: Iterable<String>
                get() = dataStore.keys.map { it.toString() }

            override fun loadItem(aKey: String): HistoryItem<T>? {
                val data = try {
                    HciClient.gson().fromJson(dataStore.getString(aKey) ?: return null, type)
                } catch (e: JsonParseException) {
                    return null
                }
                return MutableHistoryItem(aKey, data).setMruTimestamp(timestampStore.getString(aKey)?.toLongOrNull() ?: 0L)
                    .setFavorite(favoriteStore.contains(aKey))
            }

            override fun storeItem(aItem: HistoryItem<T>) {
                val value = HciClient.gson().toJson(aItem.data)
                HistoryStorageThread.storeHistory {
                    dataStore.putString(aItem.key, value)
                    timestampStore.putString(aItem.key, aItem.mruTimestamp.toString())
                    if (aItem.isFavorite) favoriteStore.putString(aItem.key, "1") else favoriteStore.remove(aItem.key)
                }
            }

            override fun deleteItem(aKey: String) {
                HistoryStorageThread.storeHistory {
                    dataStore.remove(aKey)
                    timestampStore.remove(aKey)
                    favoriteStore.remove(aKey)
                }
            }

            override fun clear() {
                dataStore.clearAll()
                timestampStore.clearAll()
                favoriteStore.clearAll()
            }
        }) {
        override fun getKey(aItem: T): String = HciClient.gson().toJson(aItem)
    }
}
