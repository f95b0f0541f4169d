package de.talnolor.ui.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.core.LocationHistoryTab
import app.core.NavController
import app.core.Screen
import app.core.StationTableTab
import app.core.ui.TabDefinition
import app.core.ui.history.provider.ConnectionSelectionCallback
import app.core.ui.history.provider.LocationSource
import app.core.ui.history.provider.StationTableProvider

/**
 * The tabs of a standalone history screen. The add methods collect the tabs in order; [setup]
 * builds each of them with the tab builders of the screen's [QuickInputPanel] and shows them.
 */
class HistoryTabHost(private val screen: Screen) {
    private class ConnectionTab(val navigator: NavController)
    private class LocationTab(val tab: LocationHistoryTab, val showAddButton: Boolean, val dataSource: LocationSource?)
    private object StoredConnectionTab

    companion object {
        @JvmStatic
        fun addStationTableTab(tabs: MutableList<Any>, tab: StationTableTab) {
            tabs.add(tab)
        }

        @JvmStatic
        fun addTab(tabs: MutableList<Any>, tab: LocationHistoryTab, showAddButton: Boolean, dataSource: LocationSource?) {
            tabs.add(LocationTab(tab, showAddButton, dataSource))
        }

        @JvmStatic
        fun addStoredConnectionTab(tabs: MutableList<Any>, activity: FragmentActivity, navigator: NavController) {
            tabs.add(StoredConnectionTab)
        }
    }

    /** The panel's connection history has no take-me-there entries, so [tmtAllowed] adds none. */
    fun addConnectionTab(tabs: MutableList<Any>, navigator: NavController, tmtAllowed: Boolean) {
        tabs.add(ConnectionTab(navigator))
    }

    /** Shows the collected tabs in the panel [id] of [view]. */
    fun setup(id: Int, view: View, tabs: List<Any>) {
        val panel = view.findViewById<QuickInputPanel>(id)!!
        panel.setup(panel.historyTabStyle, screen.childFragmentManager)
        val definitions = ArrayList<TabDefinition>()
        for (tab in tabs) {
            when (tab) {
                is ConnectionTab -> QuickInputPanel.addConnectionTab(screen, definitions, false, ConnectionSelectionCallback(tab.navigator, screen))
                is StationTableTab -> QuickInputPanel.addStationTableTab(screen, definitions, false, StationTableProvider(screen))
                is LocationTab -> panel.addLocationTab(screen, definitions, tab.showAddButton, tab.tab.selector, false, tab.dataSource)
                StoredConnectionTab -> panel.addStoredConnectionTab(screen, definitions)
            }
        }
        panel.setTabDefinitions(definitions)
    }
}
