/*
 * Persists line history through a LineHistoryStore, keying each line by its id, or by "P_" plus
 * the product id when the id is null.
 */
package de.talnolor.data.history

import app.core.LineInfo

/**
 * Repository that stores lines.
 */
object LineHistoryRepository : PersistedHistoryRepository<LineInfo>(LineHistoryStore()) {
    override fun getKey(aItem: LineInfo): String = aItem.id ?: "P_${aItem.product?.id}"
}
