package app.core

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {

    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        // Two items are the same entry when their content ids match.
        return oldItem.content.id == newItem.content.id
    }

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
        // Contents are compared with equals on the whole item.
        return oldItem == newItem
    }
}
