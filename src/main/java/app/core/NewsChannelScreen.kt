package app.core

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The items of one news channel, newest first; unread ones carry a dot. Tapping an item opens it in
 * a [NewsItemFragment].
 */
class NewsChannelScreen : Screen() {
    companion object {
        private const val ARG_CHANNEL_ID = "NewsChannelScreen.CHANNEL_ID"

        @JvmStatic
        fun newInstance(channelId: String, title: String): NewsChannelScreen =
            NewsChannelScreen().apply {
                arguments = Bundle().apply { putString(ARG_CHANNEL_ID, channelId) }
                setTitle(title)
            }
    }

    private val itemAdapter = ItemAdapter()
    private var empty: TextView? = null

    private val channelId: String
        get() = requireArguments().getString(ARG_CHANNEL_ID) ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_news, container, false)
        view.requireViewById<RecyclerView>(R.id.news_feed_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = itemAdapter
        }
        empty = view.requireViewById<TextView>(R.id.news_empty).apply { setText(de.talnolor.spf.R.string.haf_news_channel_empty) }
        view.requireViewById<SwipeRefreshLayout>(R.id.news_swipe_refresh).apply {
            setOnRefreshListener {
                val context = requireContext().applicationContext
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        PushSettingsHolder.instance.syncRss(context, true)
                    } finally {
                        isRefreshing = false
                    }
                    load()
                }
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-channel")
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        empty = null
    }

    private fun load() {
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            val items = withContext(Dispatchers.IO) { PushSettingsHolder.instance.rssDao.getItems(channelId) }
            itemAdapter.submitList(items)
            ViewUtils.setVisible(empty, items.isEmpty())
        }
    }

    private fun open(item: RssItem) {
        provideTalnolorViewNavigation()?.navigate(NewsItemFragment.NewsItemViews.create(title ?: "", item), 7)
    }

    private inner class ItemAdapter : ListAdapter<RssItem, ItemHolder>(object : DiffUtil.ItemCallback<RssItem>() {
        override fun areItemsTheSame(oldItem: RssItem, newItem: RssItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: RssItem, newItem: RssItem) =
            oldItem.title == newItem.title && oldItem.publishDate == newItem.publishDate && oldItem.isVisited == newItem.isVisited
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_news_item_row, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) = holder.bind(getItem(position))
    }

    private inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView = view.requireViewById(R.id.news_row_title)
        private val dateView: TextView = view.requireViewById(R.id.news_row_date)
        private val unread: View = view.requireViewById(R.id.news_row_unread)

        fun bind(item: RssItem) {
            titleView.text = Html.fromHtml(item.title, 0).toString()
            ViewUtils.setTextAndVisibility(dateView, item.formatPublishDate(itemView.context))
            ViewUtils.setVisible(unread, !item.isVisited)
            itemView.setOnClickListener { open(item) }
        }
    }
}
