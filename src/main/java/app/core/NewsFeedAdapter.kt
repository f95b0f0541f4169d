/*
 * A RecyclerView list adapter that shows news channels, one NewsFeedView per row. Each row view is
 * made full-width with a selectable background and the shared push listener. Its holder binds the
 * item's channel and new-message count, and on a click it opens the channel with the adapter's
 * navigator. Item changes are diffed by ItemDiffCallback.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.rss.RssChannel
import de.talnolor.spf.R
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.Bindable

/**
 * Called with a channel and a string from a row's push control.
 */
internal typealias PushListener = (RssChannel, String) -> Unit

internal class NewsFeedAdapter(
        talnolorViewNavigation: ScreenNavigator,
        private val pushListener: PushListener
) : ListAdapter<NewsFeedItem, RecyclerView.ViewHolder>(ItemDiffCallback()) {

    private val viewNavigation: ScreenNavigator = talnolorViewNavigation

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NewsFeedViewHolder(NewsFeedView(parent.context).also { v ->
            v.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            v.setBackgroundResource(R.drawable.haf_selectable_item_background)
            v.pushClickListener = pushListener
        }, viewNavigation)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder builds each row as a NewsFeedViewHolder, so this cast holds at every
        // position.
        holder as NewsFeedViewHolder
        val item = getItem(position)
        holder.bind(item)
    }

    private class NewsFeedViewHolder(val newsFeedView: NewsFeedView, val navigation: ScreenNavigator) : RecyclerView.ViewHolder(newsFeedView), Bindable {
        init {
            newsFeedView.setOnClickListener(::onItemClicked)
            newsFeedView.pushTrackingKey = "newsfeed-overview-push-pressed"
        }

        override fun bind(content: Any?) {
            (content as NewsFeedItem).run {
                newsFeedView.setChannel(channel, newMsgCount, navigation)
            }
        }

        private fun onItemClicked(view: View) {
            newsFeedView.openChannel(navigation)
        }
    }
}
