package app.core

import androidx.lifecycle.Observer

/**
 * Kind 23: when the shown group's search starts or ends, the overview's header and footer rows are
 * drawn again. Kind 24: the details' connection was loaded again and shows (a stop tapped while its
 * stops were missing opens now).
 */
class ChangeObserver3(private val target: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 24) {
            val screen = target as de.talnolor.ui.planner.screen.ConnectionDetailsScreen
            val connection = value as Connection? ?: return
            screen.updateConnection(connection)
            val pending = screen.pendingStop ?: return
            screen.pendingStop = null
            val index = (0 until screen.presenter?.connection?.sectionCount.let { it ?: 0 }).firstOrNull {
                (connection.getSection(it) as? StopConnection)?.sectionId == pending.sectionId
            }
            if (index != null) screen.handleStopConnection(connection, connection.getSection(index) as StopConnection)
            return
        }
        val adapter = target as ConnectionOverviewAdapter
        adapter.groupHeaderItem?.let { adapter.notifyItemChanged(it) }
        adapter.footerItem?.let { adapter.notifyItemChanged(it) }
    }
}
