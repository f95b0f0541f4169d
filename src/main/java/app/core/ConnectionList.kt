package app.core

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/**
 * The connections a search found for a request, in the server's order, with the contexts that
 * page to earlier and later ones (null where the server gave none). As the overview shows them,
 * they are sorted by [sortType] and carry no messages of their own.
 */
class ConnectionList(
    val request: ConnectionRequest,
    val connections: List<ConnectionData>,
    val earlierContext: String?,
    val laterContext: String?,
    val sortType: ConnectionSortType = ConnectionSortType.TIME_AUTO,
) : ConnectionMessages {
    val size: Int
        get() = connections.size

    /** The request the connections answer. */
    val requestParams: ConnectionRequest
        get() = request

    fun getConnection(index: Int): ConnectionData = connections[index]

    fun getConnectionCount(): Int = size

    fun getCount(): Int = size

    /** Whether the connections come from offline data; this app searches online only. */
    fun isOfflineResult(): Boolean = false

    /** The name an alert for a connection of the list gets: the request's name, if it has one. */
    fun getAboName(connection: Connection): String? = request.name

    fun hasConnections(): Boolean = connections.isNotEmpty()

    fun hasEarlierConnections(): Boolean = earlierContext != null

    fun hasLaterConnections(): Boolean = laterContext != null

    /** The messages for the whole search. */
    fun getMessages(): MessageHolder = this

    override fun getMessageCount(): Int = 0

    override fun getMessage(index: Int): Message2 = throw IndexOutOfBoundsException("no message $index")

    /** The same connections by departure or arrival time as [type] says; the server's order decides among equals. */
    fun sortedBy(type: ConnectionSortType): ConnectionList {
        val byArrival = type == ConnectionSortType.TIME_ARRIVAL || (type == ConnectionSortType.TIME_AUTO && request.isArrival)
        val sorted = if (byArrival) {
            connections.sortedBy { it.getDate().toMillis() / 60000 + it.getArrivalStop().arrivalTime }
        } else {
            connections.sortedBy { it.getDate().toMillis() / 60000 + it.getDepartureStop().departureTime }
        }
        return ConnectionList(request, sorted, earlierContext, laterContext, type)
    }
}
