/*
 * Lets DiffUtil treat two feed items as the same row when their channel ids match, and as
 * unchanged only when the items are fully equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<NewsFeedItem>() {

    override fun areItemsTheSame(oldItem: NewsFeedItem, newItem: NewsFeedItem): Boolean {
        return oldItem.channel.id == newItem.channel.id
    }

    override fun areContentsTheSame(oldItem: NewsFeedItem, newItem: NewsFeedItem): Boolean {
        return oldItem == newItem
    }
}
