package app.core

import androidx.lifecycle.Observer
import de.talnolor.home.view.DimpHomeModuleFavoritesView
import de.talnolor.home.view.DimpHomeModuleWelcomeView
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleEosTicketsView
import de.talnolor.home.view.HomeModuleRssTabsView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.app.menu.MainNavigationHandler

/**
 * Kind 8: the home screen's module list changed. Sets the title, rebuilds the module views when
 * the list differs (types without a view in this app make none) and attaches fragment modules.
 * Kind 3: whether the details' trip has a fare list: its button opens the list. Kind 4: the
 * details' fare info box groups (this app's fares have none). Kind 2: the push interval's end
 * time, shown on its button. Kind 0: the stop screen's external content button opens that content
 * for the stop.
 */
class ObserverAction(val kind: Int, val target: Any, val argument: Any?) : Observer<Any?> {
    constructor(home: HomeFragment, kind: Int) : this(kind, home, null)

    val home: HomeFragment
        get() = target as HomeFragment

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as LocationInfoFragment
                (argument as android.view.View).setOnClickListener(
                    (value as TariffContent?)?.let { content -> android.view.View.OnClickListener { fragment.startWithLocation(content, "tariffcontent-pressed") } })
                return
            }
            3 -> {
                val screen = target as de.talnolor.ui.planner.screen.ConnectionDetailsScreen
                (argument as android.view.View?)?.setOnClickListener(
                    if (value == true) screen.SectionListener(true) else null)
                return
            }
            2 -> {
                (argument as de.talnolor.ui.view.ComplexButton).setSummaryText(
                    (value as DataHolder?)?.let {
                        android.text.format.DateFormat.getTimeFormat((target as PushIntervalFragment).requireContext()).format(java.util.Date(it.millis))
                    })
                return
            }
            4 -> return
        }
        @Suppress("UNCHECKED_CAST")
        val newEntries = value as List<HomeModule>
        // the planner title is shown as soon as a planned connections module is configured
        val newTitleId = if (newEntries.any { it.type == HomeModule.Type.PLANNED_CONNECTIONS }) {
            de.talnolor.spf.R.string.haf_nav_title_planner
        } else {
            de.talnolor.spf.R.string.haf_nav_title_home
        }
        home.setTitle(home.getString(newTitleId))

        val manager = home.moduleAdapter ?: return
        if (newEntries == manager.entries) {
            return
        }
        val moduleViews = ArrayList<HomeModuleView>()
        for (module in newEntries) {
            val view: HomeModuleView? = when (module.type) {
                HomeModule.Type.CUSTOMER_LINK -> HomeModuleCustomerLinkView(manager.activity).apply {
                    setCaption(module.caption.get(manager.activity))
                }
                HomeModule.Type.EOS_TICKETS -> HomeModuleEosTicketsView(manager.activity).apply {
                    setCaption(module.caption.get(manager.activity))
                }
                HomeModule.Type.RSS_TABS -> HomeModuleRssTabsView(manager.activity).apply {
                    fragment = manager.fragment
                    // The tab adapter is assigned before setupTabHost is called.
                    tabAdapter = createTabAdapter()
                    setupTabHost()
                    setCaption(module.caption.get(manager.activity))
                }
                HomeModule.Type.DIMP_WELCOME -> DimpHomeModuleWelcomeView(manager.activity).apply {
                    navigation = manager.navigation
                    navigationHandler = MainNavigationHandler(manager.activity)
                }
                HomeModule.Type.DIMP_FAVORITES -> DimpHomeModuleFavoritesView(manager.activity).apply {
                    activity = manager.activity
                    navigation = manager.navigation
                    navigationHandler = MainNavigationHandler(manager.activity)
                }
                else -> null
            }
            if (view != null) {
                view.setModuleTrackingName(module.trackingName)
                moduleViews.add(view)
            }
        }
        for (moduleView in moduleViews) {
            moduleView.setAccessibilityDelegate(ModuleAccessibilityDelegate())
        }
        // The old views are released and the whole list replaced, never merged.
        for (old in manager.modules) {
            old.release()
        }
        manager.entries = newEntries
        manager.modules = moduleViews
        manager.refreshViews()
        if (home.isAdded && home.view != null) {
            val childFragmentManager = home.childFragmentManager
            val viewLifecycleOwner = home.viewLifecycleOwner
            for (moduleView in moduleViews) {
                if (moduleView is FragmentAttachable) {
                    moduleView.attach(childFragmentManager, viewLifecycleOwner)
                }
            }
        }
        for (moduleView in moduleViews) {
            if (moduleView is RefreshableModuleView) {
                moduleView.refresh()
            }
        }
    }
}
