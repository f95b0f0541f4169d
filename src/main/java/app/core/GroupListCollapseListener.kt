package app.core

import android.view.View

/**
 * Kind 27 of ClickDispatcher2, which is out of the build: a tap on the dimmed background closes
 * the open group list.
 */
class GroupListCollapseListener(private val holder: ConnectionGroupAdapters) : View.OnClickListener {
    override fun onClick(view: View) {
        val h = holder.currentAdapter()
        // Only collapsible groups collapse. Only the last item is redrawn, and the listener hears
        // false.
        if (h.collapsible) {
            h.expanded = false
            h.notifyItemChanged(h.getItemCount() - 1)
            val listener = h.expandListener
            if (listener != null) {
                listener.onExpandChanged(false)
            }
        }
    }
}
