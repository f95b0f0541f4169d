package app.core

/** Told when the user taps a connection of a list. */
interface ConnectionClickListener {
    fun onConnectionClick(connection: ConnectionData, requestParams: ConnectionRequest)
}
