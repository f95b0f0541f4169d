package app.core

/** The overview's name for the registry of message containers. */
typealias HeaderRegistry = ConnectionHeaderRegistry
