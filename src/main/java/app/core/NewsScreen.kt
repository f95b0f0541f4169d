/*
 * Reads the news channels and their unread counts from the news database into NewsFeedItems and
 * hands them to the adapter. load runs on view creation, on each resume and on each
 * RssEvent.Updated. A sync's results therefore reach the list through that event, not through sync
 * itself. The first sync after the view is made is not forced; pulling down forces one.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The news screen: the list of news channels with their unread counts. Tapping a channel shows its
 * items, the bell switches the channel's notifications, pulling down downloads the feeds again.
 */
class NewsScreen : Screen() {
    /**
     * The fields are cleared in onDestroyView. Coroutines reach them through ?., so results that
     * arrive after that are dropped.
     */
    private var adapter: NewsFeedAdapter? = null
    private var refresh: SwipeRefreshLayout? = null
    private var empty: TextView? = null

    /**
     * The title is set at construction, before any view exists.
     */
    init {
        setTitle(de.talnolor.spf.R.string.haf_nav_title_news)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_news, container, false)
        val navigation = provideTalnolorViewNavigation()
        val feedAdapter = NewsFeedAdapter(navigation, ::onPushPressed)
        view.requireViewById<RecyclerView>(R.id.news_feed_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = feedAdapter
        }
        empty = view.requireViewById<TextView>(R.id.news_empty).apply { setText(de.talnolor.spf.R.string.haf_news_empty) }
        refresh = view.requireViewById<SwipeRefreshLayout>(R.id.news_swipe_refresh).apply {
            // A pull always forces the download.
            setOnRefreshListener { sync(true) }
        }
        adapter = feedAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view's lifecycle and stops with it.
        PushSettingsHolder.instance.rssEvent.observe(viewLifecycleOwner) { event ->
            if (event is RssEvent.Updated) load()
        }
        // The stored channels are shown at once, before the download started next has finished.
        load()
        sync(false)
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-overview")
        // On first display both onViewCreated and onResume call load, so two reads run.
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        refresh = null
        empty = null
    }

    /** Shows the stored channels with their unread counts. */
    private fun load() {
        // With no view the owner's value is null and nothing is loaded.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            val items = withContext(Dispatchers.IO) {
                val dao = PushSettingsHolder.instance.rssDao
                // One unread count query runs per channel, so 5 channels take 1 + 5 queries.
                dao.getChannels().map { NewsFeedItem(it, dao.countUnread(it.id)) }
            }
            adapter?.submitList(items)
            // The empty text shows only when there are no channels at all.
            ViewUtils.setVisible(empty, items.isEmpty())
        }
    }

    /**
     * Downloads the feeds ([forced]: also those fetched a moment ago) and tells the channels' errors;
     * the list follows the sync's update.
     */
    private fun sync(forced: Boolean) {
        val context = requireContext().applicationContext
        refresh?.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val errors = PushSettingsHolder.instance.syncRss(context, forced)
                if (errors.isNotEmpty()) {
                    // Every channel error goes into one long Toast, one error per line.
                    Toast.makeText(context, errors.joinToString("\n"), Toast.LENGTH_LONG).show()
                }
            } finally {
                // finally clears the spinner even when the sync fails or is cancelled.
                refresh?.isRefreshing = false
            }
        }
    }

    /** The bell of a channel: switches whether the user wants the channel's notifications. */
    private fun onPushPressed(channel: RssChannel, trackingKey: String) {
        // This uses the fragment's scope, not the view's, so the switch is saved even after the
        // view goes; load then finds no view and does nothing.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The flag is flipped on the object in memory and the whole channel is saved; the
                // reload that follows redraws the bell.
                channel.hasSubscribed = !channel.hasSubscribed
                PushSettingsHolder.instance.rssDao.updateChannel(channel)
            }
            load()
        }
    }
}
