package app.core

/** The name row over a group's connections of one day; [productClass] is the group's id. */
class GroupNameItem(groupId: String, val text: CharSequence) : ConnectionOverviewAdapter.GroupItem(1000, groupId) {
    val productClass: String
        get() = groupId
}
