package app.core

import de.talnolor.app.GroupStateStore

/**
 * Kind 8 of ClickHandler5, which is out of the build: a tap on a subgroup's header opens or
 * closes it; an opened group is searched when it has no connections yet.
 */
class ChildGroupClickListener(
    private val holder: ConnectionOverviewAdapter.ChildGroupViewHolder,
    private val vm: ConnectionDetailsHelper,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val holderConn = holder.boundItem as? ConnectionOverviewAdapter.ChildGroupItem ?: return
        // collapse holds the new expanded state: true when the header was not expanded and now
        // expands.
        val collapse = !holderConn.isExpanded
        val groupId = holderConn.groupId
        holderConn.setExpanded(collapse)
        GroupStateStore.getInstance().setExpanded(groupId, collapse)
        // Loading happens only when the group opens, and only if request parameters exist.
        if (collapse && vm.requestParams.value != null && vm.getGroupResult(groupId).value == null) {
            vm.requestConnections(ConnectionRunnable.SEARCH, false)
        }
    }
}
