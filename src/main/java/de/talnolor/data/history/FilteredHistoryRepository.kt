package de.talnolor.data.history

/**
 * A view of another history that lists only the entries the filter keeps, in the comparator's
 * order (without one, in the base's order). Changes go to the underlying history.
 */
class FilteredHistoryRepository<T> @JvmOverloads constructor(
    private val base: HistoryRepository<T>,
    private val filter: (List<HistoryItem<T>>) -> List<HistoryItem<T>>,
    private val comparator: Comparator<HistoryItem<T>>? = null,
) : HistoryRepository<T> by base {
    override val items: List<HistoryItem<T>>
        get() = filter(base.items).let { if (comparator == null) it else it.sortedWith(comparator) }
}
