package de.talnolor.data.history

/**
 * A history of items of one kind (locations, requests, lines ...), most recently used first.
 */
interface HistoryRepository<T> {
    /** All items in the repository's order. */
    val items: List<HistoryItem<T>>

    /** The stored entry for the given data, or null if it isn't in the history. */
    fun getItem(item: T): HistoryItem<T>?

    /** Adds the data or, if present, marks it as just used. Returns false if it is not accepted. */
    fun put(item: T): Boolean

    /** Removes the data's entry. Returns whether there was one. */
    fun delete(item: T): Boolean

    /** Sets or clears the favorite mark, adding the data if needed. Returns whether the mark changed. */
    fun markAsFavorite(aItem: T, aMarkFavorite: Boolean): Boolean

    /** Removes every entry. */
    fun clear()
}

/** The repository's items, under the getter name that callers use. */
fun <T> HistoryRepository<T>.getItems(): List<HistoryItem<T>> = items
