package app.core

/**
 * The configuration that the app loads from its server at run time. The connection groups of the
 * overview (public transport, taxi ...) come from it; without that server none are configured.
 */
object OnlineAppConfiguration {
    private val groupConfigurations = GroupConfigurations(emptyList())

    /** The configured connection groups. */
    @JvmStatic
    fun requireGroupConfigurations(): GroupConfigurations = groupConfigurations
}

/** The connection groups, each with its subgroups. */
class GroupConfigurations(val groups: List<GroupConfiguration>) {
    /** The group or subgroup with the id; null when there is none. */
    fun getConfiguration(id: String): GroupConfiguration? =
        groups.firstOrNull { it.id == id } ?: groups.flatMap { it.children }.firstOrNull { it.id == id }
}

/** One configured connection group: its id, its name and its subgroups. */
class GroupConfiguration(val id: String, val name: String?, val children: List<GroupConfiguration>)
