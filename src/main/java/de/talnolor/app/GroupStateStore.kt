package de.talnolor.app

/** Which connection groups the user opened or closed, by group id, for the run. */
class GroupStateStore private constructor() {
    private val opened = HashMap<String, Boolean>()

    /** Whether the group is open; null when the user never opened or closed it. */
    fun isOpened(id: String): Boolean? = opened[id]

    fun setExpanded(id: String, expanded: Boolean) {
        opened[id] = expanded
    }

    companion object {
        private val instance = GroupStateStore()

        @JvmStatic
        fun getInstance(): GroupStateStore = instance
    }
}
