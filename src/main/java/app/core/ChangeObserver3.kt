package app.core

import androidx.lifecycle.Observer

/** Kind 23: when the shown group's search starts or ends, the overview's header and footer rows are drawn again. */
class ChangeObserver3(private val adapter: ConnectionOverviewAdapter, private val kind: Int) :
    Observer<ConnectionLoadResult.Status> {
    override fun onChanged(value: ConnectionLoadResult.Status) {
        adapter.groupHeaderItem?.let { adapter.notifyItemChanged(it) }
        adapter.footerItem?.let { adapter.notifyItemChanged(it) }
    }
}
