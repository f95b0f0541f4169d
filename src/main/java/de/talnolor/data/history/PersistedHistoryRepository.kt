package de.talnolor.data.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A history kept in memory and written through to a [HistoryStore]. The items are read from the
 * store on first use; subclasses say how an item is keyed and which items are accepted.
 */
abstract class PersistedHistoryRepository<T>(protected val store: HistoryStore<T>) : HistoryRepository<T> {
    private var cache: LinkedHashMap<String, HistoryItem<T>>? = null

    /** The key under which an item is stored; equal keys mean the same entry. */
    abstract fun getKey(aItem: T): String

    /** Whether an item may be stored at all. */
    open fun isAccepted(item: T): Boolean = true

    /** The entry that stores an item under its key. */
    protected open fun newItem(key: String, item: T): MutableHistoryItem<T> = MutableHistoryItem(key, item)

    @Synchronized
    private fun loaded(): LinkedHashMap<String, HistoryItem<T>> {
        cache?.let { return it }
        val loaded = LinkedHashMap<String, HistoryItem<T>>()
        for (key in store.keys.toList()) {
            store.loadItem(key)?.let { loaded[key] = it }
        }
        cache = loaded
        return loaded
    }

    override val items: List<HistoryItem<T>>
        @Synchronized get() = loaded().values.sortedWith(HistoryItemComparator())

    private var live: MutableLiveData<List<HistoryItem<T>>>? = null

    /** The items, given again after each change. */
    val liveItems: LiveData<List<HistoryItem<T>>>
        @Synchronized get() = live ?: MutableLiveData(items).also { live = it }

    private fun changed() {
        live?.postValue(items)
    }

    @Synchronized
    override fun getItem(item: T): HistoryItem<T>? = loaded()[getKey(item)]

    @Synchronized
    override fun put(item: T): Boolean {
        if (!isAccepted(item)) return false
        val key = getKey(item)
        val favorite = loaded()[key]?.isFavorite ?: false
        val entry = newItem(key, item)
            .setMruTimestamp(System.currentTimeMillis())
            .setFavorite(favorite)
        loaded()[key] = entry
        store.storeItem(entry)
        changed()
        return true
    }

    @Synchronized
    override fun delete(item: T): Boolean {
        val key = getKey(item)
        if (loaded().remove(key) == null) return false
        store.deleteItem(key)
        changed()
        return true
    }

    @Synchronized
    override fun markAsFavorite(aItem: T, aMarkFavorite: Boolean): Boolean {
        if (!isAccepted(aItem)) return false
        val key = getKey(aItem)
        val existing = loaded()[key]
        if (existing != null && existing.isFavorite == aMarkFavorite) return false
        val entry = newItem(key, existing?.data ?: aItem)
            .setMruTimestamp(existing?.mruTimestamp ?: System.currentTimeMillis())
            .setFavorite(aMarkFavorite)
        loaded()[key] = entry
        store.storeItem(entry)
        changed()
        return true
    }

    @Synchronized
    override fun clear() {
        loaded().clear()
        store.clear()
        changed()
    }
}
