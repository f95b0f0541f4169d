/*
 * Pairs the network map groups with the plans; NetworkMapConfig is only an alias.
 */
package app.core

data class NetworkMapConfigs(
    val groups: List<ServerInfoNetworkMapGroup>,
    val plans: List<ServerInfoNetworkMapPlan>
)
typealias NetworkMapConfig = NetworkMapConfigs
