package de.talnolor.data.history

/**
 * Orders history entries favorites first, then most recently used first, then by key.
 */
class HistoryItemComparator<T> : Comparator<HistoryItem<T>> {
    override fun compare(a: HistoryItem<T>, b: HistoryItem<T>): Int {
        if (a.isFavorite != b.isFavorite) return if (a.isFavorite) -1 else 1
        val byTime = b.mruTimestamp.compareTo(a.mruTimestamp)
        return if (byTime != 0) byTime else a.key.compareTo(b.key)
    }
}
