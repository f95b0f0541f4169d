package app.core

import android.view.View

/** The overview's last row: a tap suggests a route that the planner does not offer. */
class SuggestRouteViewHolder(itemView: View) : TreeViewHolder(itemView) {
    override fun bind(node: TreeNode) {
        (node as? SuggestRouteHeaderItem)?.let { itemView.setOnClickListener(it.suggestRouteClickListener) }
    }
}
