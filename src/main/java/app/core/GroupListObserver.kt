package app.core

import androidx.lifecycle.Observer
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/** Draws the overview's whole list again, e.g. in another sort order. */
class GroupListObserver(private val adapter: ConnectionOverviewAdapter) : Observer<ConnectionSortType> {
    override fun onChanged(value: ConnectionSortType) {
        adapter.refresh()
    }
}

/** Draws the row of a changed connection again. */
class GroupItemObserver(private val adapter: ConnectionOverviewAdapter) : Observer<ConnectionData?> {
    override fun onChanged(value: ConnectionData?) {
        for (item in adapter.items) {
            ConnectionOverviewAdapter.forEachConnectionItem(item) {
                if (it.connection.getId() == value?.getId()) adapter.notifyItemChanged(it)
            }
        }
    }
}
