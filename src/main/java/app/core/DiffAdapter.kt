package app.core

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter of [Item]s: a new list redraws only the rows whose item changed.
 */
abstract class DiffAdapter<I : DiffAdapter.Item, VH : RecyclerView.ViewHolder> : ListAdapter<I, VH>(object : DiffUtil.ItemCallback<I>() {
    override fun areItemsTheSame(oldItem: I, newItem: I) = oldItem.areItemsTheSame(newItem)
    override fun areContentsTheSame(oldItem: I, newItem: I) = oldItem.areContentsTheSame(newItem)
}) {
    /** A row of the list. */
    interface Item {
        fun getViewType(): Int
        fun isEnabled(): Boolean
        /** True if [other] stands for the same thing (maybe changed). */
        fun areItemsTheSame(other: Item): Boolean
        /** True if [other] shows the same. */
        fun areContentsTheSame(other: Item): Boolean
    }

    override fun getItemViewType(position: Int) = getItem(position).getViewType()
}
