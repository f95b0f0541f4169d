package app.core

/** The loaders of earlier and later connections of the overview's groups, by group id. */
class GroupLoaders(helper: ConnectionDetailsHelper) {
    val groupLoaders: Map<String, GroupLoader> = mapOf(ConnectionDetailsHelper.GROUP_ID to GroupLoader(helper))

    /** [groupLoaders] under the name that the later button reads. */
    val partialSearches: Map<String, GroupLoader>
        get() = groupLoaders
}

/** Loads the connections before or after those a group shows, through their scroll contexts. */
class GroupLoader(private val helper: ConnectionDetailsHelper) {
    fun loadEarlier() = helper.loadPage(true) { source, list -> source.searchEarlier(list) }

    /** Loads the later connections. */
    fun refresh() = helper.loadPage(false) { source, list -> source.searchLater(list) }
}
