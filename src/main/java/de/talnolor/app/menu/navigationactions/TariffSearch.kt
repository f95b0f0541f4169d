/*
 * Stack menu action that builds a new search screen preset with a tariff filter.
 */
package de.talnolor.app.menu.navigationactions

import app.core.AppSettings
import app.core.HostActivity
import app.core.Screen
import app.core.SearchFragment
import app.core.TariffFilter

object TariffSearch : DefaultStackNavigationAction("tariffsearch", de.talnolor.spf.R.string.haf_nav_title_tariffsearch, de.talnolor.android.R.drawable.haf_menu_tickets) {
    override fun createScreen(activity: HostActivity): Screen = SearchFragment().apply {
        // The filter string comes from remote config with a null default, so a missing key passes
        // null into TariffFilter.
        setTariffFilter(TariffFilter(AppSettings.remoteConfig.getString("TARIFF_SEARCH_DEFAULT_FILTERSTRING", null)))
    }
}
