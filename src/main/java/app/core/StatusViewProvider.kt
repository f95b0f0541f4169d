package app.core

/** A function without arguments, such as the callback run once a ticket is loaded. */
typealias StatusViewProvider = () -> Any?
