/*
 * Shows RssItem rows through ListAdapter, which diffs each submitted list with ItemCallback and
 * rebinds only the rows that changed. Each holder keeps its current item. Its click listener is
 * set once, when the holder is built, and reads that item at tap time.
 */
package de.talnolor.home.view

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.ViewUtils

/**
 * The items of a news channel as rows: title, date and, while unread, a dot. A tap on a row hands
 * its item to [itemClickListener].
 */
class RssItemAdapter : ListAdapter<RssItem, RssItemAdapter.ViewHolder>(ItemCallback) {
    var itemClickListener: ((RssItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_news_item_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: RssItemAdapter get() = this@RssItemAdapter
        // Assigned by bind. The click listener reads it when tapped, so a recycled row reports its
        // new item, not the one it was built for.
        lateinit var item: RssItem
        private val titleView: TextView = view.requireViewById(R.id.news_row_title)
        private val dateView: TextView = view.requireViewById(R.id.news_row_date)
        private val unread: View = view.requireViewById(R.id.news_row_unread)

        init {
            view.setOnClickListener { itemClickListener?.invoke(item) }
        }

        fun bind(item: RssItem) {
            this.item = item
            // Renders the HTML title and drops its markup, so "A &amp; B" shows as "A & B".
            titleView.text = Html.fromHtml(item.title, 0).toString()
            ViewUtils.setTextAndVisibility(dateView, item.formatPublishDate(itemView.context))
            ViewUtils.setVisible(unread, !item.isVisited)
        }
    }

    private object ItemCallback : DiffUtil.ItemCallback<RssItem>() {
        /**
         * Rows match by id. A changed title, date or read state rebinds the existing row instead
         * of replacing it.
         */
        override fun areItemsTheSame(oldItem: RssItem, newItem: RssItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: RssItem, newItem: RssItem) =
            oldItem.title == newItem.title && oldItem.publishDate == newItem.publishDate && oldItem.isVisited == newItem.isVisited
    }
}
