package app.core

/** Refreshes the details' connection when a realtime update for it comes in. */
class ConnectionRefreshHandler
