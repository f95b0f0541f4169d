package app.core

/** The connection that a map callback of the details shows. */
typealias ConnectionEntry = Connection
