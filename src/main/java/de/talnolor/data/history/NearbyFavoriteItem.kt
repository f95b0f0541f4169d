/*
 * Wraps a connection history item, passing its data, MRU timestamp and favorite flag through
 * unchanged but trimming whitespace from its key on each read.
 */
package de.talnolor.data.history

import app.core.RequestParamsFactory

class NearbyFavoriteItem(val item: HistoryItem<RequestParamsFactory>) : HistoryItem<RequestParamsFactory> {
    override val key: String
        get() = item.key.trim()
    override val data: RequestParamsFactory
        get() = item.data
    override val mruTimestamp: Long
        get() = item.mruTimestamp
    override val isFavorite: Boolean
        get() = item.isFavorite
}
