package de.talnolor.data.history

import app.core.PreferenceStore
import app.core.PreferenceStore2
import kotlinx.serialization.json.Json

/**
 * Stores the location history like the line history: JSON data, MRU timestamp and favorite marker
 * in three preference maps under the same key.
 */
class SmartLocationHistoryStore : HistoryStore<SmartLocation> {
    private val json = Json { ignoreUnknownKeys = true }
    private val favoriteStore: PreferenceStore2 = PreferenceStore.getMap("location_is_favorite")
    private val dataStore: PreferenceStore2 = PreferenceStore.getMap("location_data")
    private val timestampStore: PreferenceStore2 = PreferenceStore.getMap("location_timestamps")

    override val keys: Iterable<String>
        get() = dataStore.keys.map { it.toString() }

    override fun loadItem(aKey: String): HistoryItem<SmartLocation>? {
        val value = dataStore.getString(aKey) ?: return null
        val location = try {
            json.decodeFromString(SmartLocation.serializer(), value)
        } catch (e: IllegalArgumentException) {
            // An entry that can't be read any more is dropped rather than breaking the history.
            return null
        }
        val timestamp = timestampStore.getString(aKey)?.toLongOrNull() ?: 0L
        return MutableHistoryItem(aKey, location).setMruTimestamp(timestamp)
            .setFavorite(favoriteStore.contains(aKey))
    }

    override fun storeItem(aItem: HistoryItem<SmartLocation>) {
        val key = aItem.key
        val value = json.encodeToString(SmartLocation.serializer(), aItem.data)
        val timestamp = aItem.mruTimestamp.toString()
        val favorite = aItem.isFavorite
        HistoryStorageThread.storeHistory {
            dataStore.putString(key, value)
            timestampStore.putString(key, timestamp)
            if (favorite) favoriteStore.putString(key, "1") else favoriteStore.remove(key)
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
}
