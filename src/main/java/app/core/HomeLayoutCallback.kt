package app.core

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag and drop in the home screen editor: module rows move up and down (by their handle, see
 * HomeModuleAdapter), headings stay in place.
 */
class HomeLayoutCallback(val context: Context) : ItemTouchHelper.Callback() {
    /** Set once the adapter exists (the adapter needs the touch helper built from this). */
    var adapter: HomeModuleAdapter? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = if (viewHolder is HomeModuleAdapter.ModuleViewHolder) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        } else {
            0
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false
        }
        return adapter?.moveModule(from, to) ?: false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // swiping is off (no swipe flags)
    }

    /** Drags start from the handle only. */
    override fun isLongPressDragEnabled(): Boolean = false
}
