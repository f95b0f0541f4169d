package de.talnolor.data.history

import app.core.Connection
import app.core.ConnectionRequest

/** An entry of a connection history: the connection and the request it was found for. */
class ConnectionHistoryItem(key: String, data: Connection) : MutableHistoryItem<Connection>(key, data) {
    /** The request the connection was found for; null where it was stored without one. */
    val request: ConnectionRequest?
        get() = (data as? ConnectionHistoryRepository.ConnectionData)?.request
}
