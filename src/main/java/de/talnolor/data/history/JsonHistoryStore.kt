package de.talnolor.data.history

import app.core.HciClient
import app.core.PreferenceStore
import com.google.gson.JsonParseException

/** Keeps a history's items as JSON, with their MRU timestamp and favorite marker, in the preference maps of its name. */
open class JsonHistoryStore<T>(name: String, private val encode: (T) -> String, private val decode: (String) -> T) : HistoryStore<T> {
    /** The items written with Gson as the given type. */
    constructor(name: String, type: Class<T>) : this(name, { HciClient.gson().toJson(it) }, { HciClient.gson().fromJson(it, type) })

    private val dataStore = PreferenceStore.getMap(name + "_data")
    private val timestampStore = PreferenceStore.getMap(name + "_timestamps")
    private val favoriteStore = PreferenceStore.getMap(name + "_is_favorite")

    override val keys: Iterable<String>
        get() = dataStore.keys.map { it.toString() }

    override fun loadItem(aKey: String): HistoryItem<T>? {
        val value = dataStore.getString(aKey) ?: return null
        // An entry that can't be read any more is dropped rather than breaking the history.
        val data = try {
            decode(value)
        } catch (e: JsonParseException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        return MutableHistoryItem(aKey, data).setMruTimestamp(timestampStore.getString(aKey)?.toLongOrNull() ?: 0L)
            .setFavorite(favoriteStore.contains(aKey))
    }

    override fun storeItem(aItem: HistoryItem<T>) {
        val value = encode(aItem.data)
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
        HistoryStorageThread.storeHistory {
            dataStore.clearAll()
            timestampStore.clearAll()
            favoriteStore.clearAll()
        }
    }
}
