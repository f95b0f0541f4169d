/*
 * Builds the history tab panel by inflating a layout and filling a list with one tab entry per
 * configured tab name, in the order the names are given. The names come from the fragment
 * arguments or, when that array is absent, from the STANDALONE_HISTORY_TABS setting.
 * HistoryTabHost then sets the tab host up inside the inflated view from that list.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import app.core.ui.history.provider.LocationHistoryProvider
import de.talnolor.ui.view.HistoryTabHost

class HistoryTabsFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.haf_view_quick_input_panel, container, false)

        // Falls back to the setting whenever there are no arguments or they hold no array under
        // this key.
        val tabs: Array<String> =
            arguments?.getStringArray("de.talnolor.ui.history.screen.TABS")
                ?: AppSettings.instance.getStringList("STANDALONE_HISTORY_TABS", "")

        val tabBuilder = HistoryTabHost(this)
        // Stays false when there are no arguments or the key is missing; it only affects the
        // connection tab.
        val tmtAllowed =
            arguments?.getBoolean("de.talnolor.ui.history.screen.TMT_ALLOWED", false)
                ?: false

        val activity = requireActivity()
        val linker = ConfigFlags.getViewNavigator(this)
        val arrayList = ArrayList<Any>()
        // Each entry adds its tab, so a repeated name adds a second tab of the same kind, and a
        // name other than the four below adds nothing.
        for (str in tabs) {
            when (str) {
                "STATIONTABLE" -> {
                    HistoryTabHost.addStationTableTab(
                        arrayList,
                        StationTableTab(activity, linker)
                    )
                }

                "LOCATION" -> {
                    val locationProvider = LocationHistoryProvider(this)
                    HistoryTabHost.addTab(
                        arrayList,
                        LocationHistoryTab(locationProvider),
                        false,
                        null
                    )
                }

                "STORED_CONNECTION" -> {
                    HistoryTabHost.addStoredConnectionTab(
                        arrayList,
                        activity, linker
                    )
                }

                "CONNECTION" -> {
                    // Only this tab kind goes through the tabBuilder instance; the others use
                    // static helpers on HistoryTabHost.
                    tabBuilder.addConnectionTab(
                        arrayList,
                        linker,
                        tmtAllowed
                    )
                }
            }
        }

        // Runs after the loop so that every collected tab is present; an empty name list still
        // reaches setup with an empty list.
        tabBuilder.setup(
            de.talnolor.spf.R.id.tabhost_history,
            view,
            arrayList,
        )

        return view
    }

}
