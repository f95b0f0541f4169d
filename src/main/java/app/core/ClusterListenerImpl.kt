package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** While the group list scrolls, the dimmed background behind it shows. */
class ClusterListenerImpl(
    private val list: RecyclerView,
    private val background: View?,
    private val fragment: ConnectionOverviewFragment,
    private val root: View,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        background?.visibility = if (newState == RecyclerView.SCROLL_STATE_IDLE) View.GONE else View.VISIBLE
    }
}
