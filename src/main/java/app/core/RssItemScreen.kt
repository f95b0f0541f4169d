/*
 * Lists the stored items of one news channel. load reads the channel and its items on the IO
 * dispatcher, then sets the title, fills the adapter, toggles the empty text and opens a pending
 * item. load runs on each resume and after a swipe refresh has synced. A pending item taken from
 * the arguments is opened by the first load that finishes.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.home.view.RssItemAdapter
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The items of one news channel, newest first; unread ones carry a dot. Tapping an item opens it in
 * a [NewsItemFragment]. Given an item, the screen opens that item at once.
 */
class RssItemScreen : Screen() {
    companion object {
        private const val ARG_CHANNEL_ID = "RssItemScreen.CHANNEL_ID"
        private const val ARG_ITEM = "RssItemScreen.ITEM"

        @JvmStatic
        fun newInstance(channelId: String, item: RssItem?): RssItemScreen =
            RssItemScreen().apply {
                arguments = Bundle().apply {
                    putString(ARG_CHANNEL_ID, channelId)
                    putSerializable(ARG_ITEM, item)
                }
            }
    }

    /**
     * The adapter belongs to the fragment, not its view, and a tap on an item goes to open.
     */
    private val itemAdapter = RssItemAdapter().apply { itemClickListener = ::open }
    private var empty: TextView? = null
    private var pendingItem: RssItem? = null

    /**
     * A missing argument falls back to the empty string rather than throwing.
     */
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
                        // isRefreshing is reset in finally, so the spinner stops even when the
                        // sync throws. load runs only after a sync that completed without
                        // throwing.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The given item opens once, after the channel's name is known.
        pendingItem = requireArguments().getSerializable(ARG_ITEM) as RssItem?
        requireArguments().remove(ARG_ITEM)
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-channel")
        // Loading on each resume shows changes made while the screen was covered.
        load()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view's text is dropped here. load runs in the view lifecycle scope, which ends with
        // the view.
        empty = null
    }

    private fun load() {
        // The LiveData value is null while there is no view, so load then does nothing.
        viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
            val dao = PushSettingsHolder.instance.rssDao
            val (channel, items) = withContext(Dispatchers.IO) { dao.getChannel(channelId) to dao.getItems(channelId) }
            // A missing channel leaves the title unchanged.
            channel?.name?.let { setTitle(it) }
            itemAdapter.submitList(items)
            ViewUtils.setVisible(empty, items.isEmpty())
            // The item is cleared before opening, so a later load from a resume or a refresh does
            // not open it again. It opens after setTitle, so it gets the channel's name.
            pendingItem?.let {
                pendingItem = null
                open(it)
            }
        }
    }

    private fun open(item: RssItem) {
        // The title falls back to the empty string. 7 is the same navigate argument that
        // Screen.startScreen passes.
        provideTalnolorViewNavigation()?.navigate(NewsItemFragment.NewsItemViews.create(title ?: "", item), 7)
    }
}
