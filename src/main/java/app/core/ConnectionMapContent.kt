package app.core

/** What a map shows while it shows a connection of the details. */
class ConnectionMapContent(@JvmField val connection: Connection)
