package app.core.data.history

import de.talnolor.data.history.HistoryStore
import de.talnolor.data.history.PersistedHistoryRepository

/** A history in a store whose entries are keyed by the serializer's text of the item. */
class StoredHistoryRepository<T>(store: HistoryStore<T>, private val serializer: (T) -> String) :
    PersistedHistoryRepository<T>(store) {
    override fun getKey(aItem: T): String = serializer(aItem)
}
