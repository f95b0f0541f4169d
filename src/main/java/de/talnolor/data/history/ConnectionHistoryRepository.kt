package de.talnolor.data.history

import app.core.Connection
import app.core.ConnectionRequest
import app.core.DataHolder

/**
 * A history of connections, kept by their reconstruction keys (a stored connection is rebuilt from
 * its key), with the request each was found for.
 */
open class ConnectionHistoryRepository(store: HistoryStore<Connection>) :
    PersistedHistoryRepository<Connection>(store) {

    /** A connection as a history keeps it: with its request and the time it was stored for. */
    class ConnectionData(val request: ConnectionRequest?, val connection: Connection, val time: DataHolder?) :
        Connection by connection {
        /** The connection as the history keeps it: a history's connection stays as it is. */
        constructor(connection: Connection) : this(
            (connection as? ConnectionData)?.request,
            (connection as? ConnectionData)?.connection ?: connection,
            (connection as? ConnectionData)?.time
        )
    }

    override fun getKey(aItem: Connection): String = aItem.reconstructionKey ?: aItem.id ?: ""

    /** Only connections that can be rebuilt (with a reconstruction key) and stored are kept. */
    override fun isAccepted(item: Connection): Boolean =
        item.reconstructionKey != null && ConnectionHistoryStore.storable(item) != null

    override fun newItem(key: String, item: Connection): MutableHistoryItem<Connection> =
        ConnectionHistoryItem(key, item)
}
