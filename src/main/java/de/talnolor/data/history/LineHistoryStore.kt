/*
 * Keeps line history in three preference maps that share the item key: one for the line's JSON,
 * one for the MRU timestamp as a string, and one whose key presence marks a favorite. Loading
 * reads these maps directly. Storing and deleting are handed to HistoryStorageThread as runnables
 * with codes 12 and 14, while clear empties all three maps on the calling thread.
 */
package de.talnolor.data.history

import com.google.gson.JsonParser
import app.core.DispatchRunnable3
import app.core.JsonLineInfo
import app.core.LineInfo
import app.core.PreferenceStore
import app.core.PreferenceStore2
import app.core.TaskRunnable2

class LineHistoryStore : HistoryStore<LineInfo> {
    private val favoriteStore: PreferenceStore2 =
        PreferenceStore.getMap("line_is_favorite")
    private val dataStore: PreferenceStore2 = PreferenceStore.getMap("line_data")
    private val timestampStore: PreferenceStore2 =
        PreferenceStore.getMap("line_timestamps")

    /**
     * Keys come only from the data map, so a key with just a timestamp or favorite entry is not
     * listed.
     */
    override val keys: Iterable<String>
        get() = dataStore.keys

    override fun deleteItem(aKey: String) {
        HistoryStorageThread.storeHistory(DispatchRunnable3(14, this, aKey))
    }

    override fun loadItem(aKey: String): HistoryItem<LineInfo>? {
        // Without stored JSON the item is absent, whatever the other two maps hold.
        val value = dataStore.getString(aKey) ?: return null
        val jsonStream =
            JsonParser().parse(value).asJsonObject
        val line: LineInfo = JsonLineInfo(jsonStream)
        val mruString = timestampStore.getString(aKey)
        // A missing timestamp becomes 0, and a non-numeric string makes toLong throw.
        val longValue = mruString?.toLong() ?: 0L
        // Only the key's presence marks a favorite; the stored value is not read.
        val isFavorite = favoriteStore.contains(aKey)
        return MutableHistoryItem(aKey, line).setMruTimestamp(longValue)
            .setFavorite(isFavorite)
    }

    override fun storeItem(aItem: HistoryItem<LineInfo>) {
        val runnable = TaskRunnable2(
            12, aItem, this
        )
        HistoryStorageThread.storeHistory(runnable)
    }

    override fun clear() {
        dataStore.clearAll()
        timestampStore.clearAll()
        favoriteStore.clearAll()
    }
}
