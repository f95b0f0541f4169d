package app.core

/**
 * The connections a search found for a request, in the server's order, with the contexts that
 * page to earlier and later ones (null where the server gave none).
 */
class ConnectionList(
    val request: ConnectionRequest,
    val connections: List<ConnectionData>,
    val earlierContext: String?,
    val laterContext: String?,
) {
    val size: Int
        get() = connections.size

    fun getConnection(index: Int): ConnectionData = connections[index]
}
