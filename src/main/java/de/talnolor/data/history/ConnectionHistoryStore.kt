/*
 * Keeps each history entry in four preference maps named after the store, all under the entry's
 * key: the connection as JSON, its request as JSON, its MRU timestamp as text, and a marker that
 * is present only for favorites. storeItem, deleteItem and clear hand their writes to
 * HistoryStorageThread, while keys and loadItem read the maps directly. loadItem rebuilds the
 * server's connection and wraps it, with its request, in the repository's ConnectionData, so that
 * ConnectionHistoryItem can hand the request back.
 */
package de.talnolor.data.history

import app.core.Connection
import app.core.ConnectionData
import app.core.ConnectionRequest
import app.core.HciClient
import app.core.PreferenceStore
import app.core.PreferenceStore2
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConnection

/**
 * Stores a connection history like the location history, in preference maps under the entry's
 * key: the connection as the server sent it (with its common data), its request, the MRU timestamp
 * and the favorite marker.
 */
class ConnectionHistoryStore(name: String) : HistoryStore<Connection> {
    private val dataStore: PreferenceStore2 = PreferenceStore.getMap(name + "_data")
    private val requestStore: PreferenceStore2 = PreferenceStore.getMap(name + "_request")
    private val timestampStore: PreferenceStore2 = PreferenceStore.getMap(name + "_timestamps")
    private val favoriteStore: PreferenceStore2 = PreferenceStore.getMap(name + "_is_favorite")

    /**
     * Keys come from the data map alone, so a key left only in another map is not listed.
     */
    override val keys: Iterable<String>
        get() = dataStore.keys.map { it.toString() }

    override fun loadItem(aKey: String): HistoryItem<Connection>? {
        val value = dataStore.getString(aKey) ?: return null
        val connection = try {
            val json = HciClient.gson().fromJson(value, JsonObject::class.java)
            ConnectionData(
                json.get("dateFormat").asString,
                json.get("timeZone").asString,
                HciClient.gson().fromJson(json.get("con"), HCIConnection::class.java),
                HciClient.gson().fromJson(json.get("common"), HCICommon::class.java),
                null
            )
        } catch (e: JsonParseException) {
            // An entry that can't be read any more is dropped rather than breaking the history.
            return null
        }
        // A request that can't be parsed drops the whole entry, just as a broken connection does;
        // a missing request only leaves it null.
        val request = try {
            requestStore.getString(aKey)?.let { HciClient.gson().fromJson(it, ConnectionRequest::class.java) }
        } catch (e: JsonParseException) {
            return null
        }
        // A missing or non-numeric timestamp reads as 0.
        val timestamp = timestampStore.getString(aKey)?.toLongOrNull() ?: 0L
        // The stored time of the repository's ConnectionData is not kept, so it comes back as
        // null.
        return ConnectionHistoryItem(aKey, ConnectionHistoryRepository.ConnectionData(request, connection, null))
            .setMruTimestamp(timestamp)
            .setFavorite(favoriteStore.contains(aKey))
    }

    override fun storeItem(aItem: HistoryItem<Connection>) {
        val key = aItem.key
        // Connections with no server ConnectionData inside are not written at all; see storable.
        val connection = storable(aItem.data) ?: return
        val json = JsonObject()
        json.addProperty("dateFormat", connection.dateFormat)
        json.addProperty("timeZone", connection.timeZone)
        json.add("con", HciClient.gson().toJsonTree(connection.connection))
        json.add("common", HciClient.gson().toJsonTree(connection.common))
        val value = json.toString()
        val request = (aItem.data as? ConnectionHistoryRepository.ConnectionData)?.request?.let { HciClient.gson().toJson(it) }
        // All values are taken from the item before the write is queued, so the write uses them as
        // they were at this call.
        val timestamp = aItem.mruTimestamp.toString()
        val favorite = aItem.isFavorite
        HistoryStorageThread.storeHistory {
            dataStore.putString(key, value)
            // The request is null when the entry holds a bare connection, and then any request
            // stored earlier under the key is removed.
            if (request != null) requestStore.putString(key, request) else requestStore.remove(key)
            timestampStore.putString(key, timestamp)
            if (favorite) favoriteStore.putString(key, "1") else favoriteStore.remove(key)
        }
    }

    override fun deleteItem(aKey: String) {
        HistoryStorageThread.storeHistory {
            dataStore.remove(aKey)
            requestStore.remove(aKey)
            timestampStore.remove(aKey)
            favoriteStore.remove(aKey)
        }
    }

    override fun clear() {
        HistoryStorageThread.storeHistory {
            dataStore.clearAll()
            requestStore.clearAll()
            timestampStore.clearAll()
            favoriteStore.clearAll()
        }
    }

    companion object {
        /** The server's connection inside a history's connection, or null if it has none to store. */
        fun storable(connection: Connection): ConnectionData? =
            ((connection as? ConnectionHistoryRepository.ConnectionData)?.connection ?: connection) as? ConnectionData
    }
}
