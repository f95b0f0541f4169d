package de.talnolor.data.history

/**
 * Persistent storage of a history's items, addressed by their keys.
 */
interface HistoryStore<T> {
    val keys: Iterable<String>

    fun loadItem(aKey: String): HistoryItem<T>?

    fun storeItem(aItem: HistoryItem<T>)

    fun deleteItem(aKey: String)

    fun clear()
}
