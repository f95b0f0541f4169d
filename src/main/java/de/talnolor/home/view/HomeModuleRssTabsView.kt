/*
 * Builds the home news module from the channels and items that rssDao stores. setupTabHost
 * inflates the layout, wires the item list and tab bar, and calls refresh on each
 * RssEvent.Updated. refresh rebuilds the tabs off stored channels and selects one. The tab
 * listener then calls showChannel, which loads up to three of that channel's items into
 * tabAdapter.
 */
package de.talnolor.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.HostActivity
import app.core.PushSettingsHolder
import app.core.RefreshableModuleView
import app.core.RssEvent
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home screen's news module: a tab for each news channel (hidden while there is only one) and
 * the newest items of the chosen channel.
 */
class HomeModuleRssTabsView(private val activity: HostActivity) : HomeModuleView(activity, null, 0), RefreshableModuleView {
    companion object {
        /** How many of a channel's items show. */
        private const val MAX_ITEMS = 3
    }

    /**
     * Owns the RssEvent observation when set before setupTabHost; otherwise the activity owns it.
     */
    var fragment: Fragment? = null

    /** The items of the chosen channel. */
    var tabAdapter: RssItemAdapter? = null

    private var tabs: TabLayout? = null
    private var rssView: HomeModuleRssView? = null
    private var channels: List<RssChannel> = emptyList()
    private var itemsJob: Job? = null

    fun createTabAdapter(): RssItemAdapter = RssItemAdapter()

    fun setupTabHost() {
        inflateLayout(R.layout.haf_view_home_module_rss)
        rssView = contentView.requireViewById<HomeModuleRssView>(R.id.home_module_rss_items).also {
            it.module = this
            // Throws if tabAdapter is still null, so it must be assigned, for example from
            // createTabAdapter, before setupTabHost.
            it.setAdapter(tabAdapter!!, activity.screenNavigation)
        }
        tabs = contentView.requireViewById<TabLayout>(R.id.home_module_rss_tabs).also {
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = showChannel(tab.position)
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        // The channels show again after each news sync.
        PushSettingsHolder.instance.rssEvent.observe(fragment ?: activity) { if (it is RssEvent.Updated) refresh() }
    }

    /** Reads the channels again and shows the chosen one's items. */
    override fun refresh() {
        activity.lifecycleScope.launch {
            val stored = withContext(Dispatchers.IO) { PushSettingsHolder.instance.rssDao.getChannels() }
            val tabs = tabs ?: return@launch
            // Read before the tabs are removed, so the earlier choice survives the rebuild. A
            // position of -1, meaning nothing selected, becomes 0.
            val selected = tabs.selectedTabPosition.coerceAtLeast(0)
            channels = stored
            tabs.removeAllTabs()
            stored.forEach { tabs.addTab(tabs.newTab().setText(it.name), false) }
            tabs.visibility = if (stored.size > 1) VISIBLE else GONE
            if (stored.isNotEmpty()) {
                // Clamps to the last tab when the list shrank: with 2 channels, an earlier
                // position 4 selects position 1.
                tabs.getTabAt(selected.coerceAtMost(stored.size - 1))?.select()
            }
        }
    }

    private fun showChannel(position: Int) {
        val channel = channels.getOrNull(position) ?: return
        rssView?.channelId = channel.id
        // Cancels the earlier load, so a slower one cannot overwrite the items of the newly chosen
        // channel.
        itemsJob?.cancel()
        itemsJob = activity.lifecycleScope.launch {
            val items = withContext(Dispatchers.IO) { PushSettingsHolder.instance.rssDao.getItems(channel.id) }
            tabAdapter?.submitList(items.take(MAX_ITEMS))
        }
    }
}
