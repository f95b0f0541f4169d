package app.core


/** Kind 29: a tapped group toggle makes that group the overview's selected one. */
class ContactImageCallback(private val adapters: ConnectionGroupAdapters, private val kind: Int) : GroupToggleListener {
    override fun onGroupSelected(groupId: String) {
        val name = OnlineAppConfiguration.requireGroupConfigurations().getConfiguration(groupId)?.name
        adapters.viewModel.groupSelection.value = GroupSelection(groupId, name, emptyList())
    }
}
