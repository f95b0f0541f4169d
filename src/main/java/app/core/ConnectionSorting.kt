package app.core

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/** The orders that the overview offers for its connections, and the chosen one. */
class ConnectionSorting(private val helper: ConnectionDetailsHelper) {
    val options: List<ConnectionSortMode> = ConnectionSortType.values().map { ConnectionSortMode(it) }

    val selected = MutableLiveData(ConnectionSortType.TIME_AUTO)

    /** Shows the connections in the order of [type]. */
    fun onSortTypeSelected(type: ConnectionSortType) {
        if (selected.value == type) return
        selected.value = type
        helper.sortChanged(type)
    }
}

/** One sort order that the overview offers. */
class ConnectionSortMode(val type: ConnectionSortType)
