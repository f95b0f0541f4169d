package app.core

/**
 * A group of network plans in the network map configuration: its key (plans name it) and its
 * display name.
 */
data class ServerInfoNetworkMapGroup(
    val key: String? = null,
    val name: String? = null,
)
