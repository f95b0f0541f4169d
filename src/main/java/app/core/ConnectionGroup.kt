package app.core

/** A group of the overview's connections (public transport, taxi ...) and whether it is open. */
class ConnectionGroup(
    val id: String,
    val displayName: String?,
    val iconName: String?,
    val expanded: Boolean,
)

/** The group that the overview shows, with its subgroups. */
class GroupSelection(val groupId: String, val name: String?, val subgroups: List<ConnectionGroup>)
