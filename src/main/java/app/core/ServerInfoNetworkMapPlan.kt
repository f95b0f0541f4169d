package app.core

/**
 * A network plan as the network map configuration lists it; [toNetworkMap] gives the plan the
 * map screen shows.
 */
data class ServerInfoNetworkMapPlan(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val groupKey: String? = null,
) {
    fun toNetworkMap(): NetworkMap = NetworkMap(id = id, title = name, url = url, group = groupKey)
}
