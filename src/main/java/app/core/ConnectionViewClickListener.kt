package app.core

import android.view.View
import de.talnolor.ui.view.ConnectionView

/**
 * A tap on a connection row: kind 2 hands the row's connection, with its request, to the
 * listener.
 */
class ConnectionViewClickListener(
    private val holder: TreeViewHolder,
    private val listener: ConnectionClickListener,
    private val view: ConnectionView,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(clicked: View) {
        val item = holder.boundItem as? ConnectionOverviewAdapter.ConnectionItem ?: return
        listener.onConnectionClick(item.connection, item.requestParams)
    }
}
