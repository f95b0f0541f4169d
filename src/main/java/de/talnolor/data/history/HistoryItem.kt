package de.talnolor.data.history

/**
 * One entry of a history: its key, its data, when it was last used and whether it is a favorite.
 */
interface HistoryItem<out T> {
    val key: String
    val data: T
    val mruTimestamp: Long
    val isFavorite: Boolean
}

/** The item's data, under the getter name that callers use. */
fun <T> HistoryItem<T>.getData(): T = data
