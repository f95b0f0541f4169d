package de.talnolor.data.history

import app.core.Connection

/** The connection the user travels on now: a connection history that holds at most one. */
class ActiveConnectionRepository : ConnectionHistoryRepository(ConnectionHistoryStore("active_connection")) {
    /** The active connection's entry, or null when none is active. */
    val item: HistoryItem<Connection>?
        get() = items.firstOrNull()

    /** Makes the connection the active one, in place of the one before. */
    @Synchronized
    override fun put(item: Connection): Boolean {
        if (!isAccepted(item)) return false
        clear()
        return super.put(item)
    }
}
