package app.core

/** The code's other name for a server message of a connection, section or stop. */
typealias Message = Message2
