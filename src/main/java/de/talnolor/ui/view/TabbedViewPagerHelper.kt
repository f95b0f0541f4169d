package de.talnolor.ui.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.core.TabItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Shows the screens of a list of tabs in a ViewPager2 below a TabLayout, labelled by text or by
 * icon, and reports which tab (by tag) is selected.
 */
class TabbedViewPagerHelper(val tabStyle: TabStyle) {

    /** How the tabs are labelled. ICON tabs keep the title as content description. */
    enum class TabStyle { TEXT, ICON }

    /** The tag of the selected tab; null until tabs are shown. */
    val selectedTab = MutableLiveData<String?>()

    private var tabs: List<TabItem> = emptyList()
    private var mediator: TabLayoutMediator? = null
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null
    private var viewPager: ViewPager2? = null

    /**
     * Shows [items] (tabs without a screen are left out) as pages of [pager], owned by [host],
     * with one tab each in [tabLayout]; [initialTab] is selected first.
     */
    fun attach(host: Fragment, pager: ViewPager2, tabLayout: TabLayout?, items: List<TabItem>, initialTab: Int) {
        detach()
        tabs = items.filter { it.screen != null }
        viewPager = pager
        // The host makes its tab screens anew, so the pager keeps no state of the old ones.
        pager.isSaveEnabled = false
        pager.adapter = object : FragmentStateAdapter(host) {
            override fun getItemCount(): Int = tabs.size
            override fun createFragment(position: Int): Fragment = tabs[position].screen!!
        }.apply {
            // Shown again after its view went, the host still holds the tab screens that the last
            // pager added: this one takes them over rather than adding them a second time.
            restoreState(Bundle().also { state ->
                tabs.forEachIndexed { i, tab -> if (tab.screen!!.isAdded) host.childFragmentManager.putFragment(state, "f#$i", tab.screen) }
            })
        }
        if (tabLayout != null) {
            // A single tab needs no tab bar.
            tabLayout.visibility = if (tabs.size > 1) android.view.View.VISIBLE else android.view.View.GONE
            mediator = TabLayoutMediator(tabLayout, pager) { tab, position ->
                val item = tabs[position]
                if (tabStyle == TabStyle.ICON) {
                    tab.setContentDescription(item.titleRes)
                } else {
                    tab.setText(item.titleRes)
                }
                if (item.iconRes != 0 && tabStyle != TabStyle.TEXT) {
                    tab.setIcon(item.iconRes)
                }
            }.also { it.attach() }
        }
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs.getOrNull(position)?.let { selectedTab.value = it.tag }
            }
        }
        pageCallback = callback
        pager.registerOnPageChangeCallback(callback)
        if (initialTab in tabs.indices) {
            pager.setCurrentItem(initialTab, false)
            selectedTab.value = tabs[initialTab].tag
        }
    }

    /** Releases pager and tab bar, e.g. when the host's view goes. */
    fun detach() {
        mediator?.detach()
        mediator = null
        pageCallback?.let { viewPager?.unregisterOnPageChangeCallback(it) }
        pageCallback = null
        viewPager?.adapter = null
        viewPager = null
    }

    /** Tells [observer] the tag of each newly selected tab while [owner] is active. */
    fun observeTabSelection(owner: LifecycleOwner, observer: Observer<String>) {
        selectedTab.observe(owner) { tag -> if (tag != null) observer.onChanged(tag) }
    }
}
