/*
 * Favorites menu entry as a stack action. Each createScreen call returns a new HistoryTabsFragment
 * with no arguments set.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HistoryTabsFragment
import app.core.HostActivity
import app.core.Screen

object Favorites : DefaultStackNavigationAction(
    tag = "favorites",
    titleRes = R.string.haf_nav_title_favorites,
    iconRes = de.talnolor.android.R.drawable.haf_menu_favorites
) {
    override fun createScreen(hostActivity: HostActivity): Screen =
        HistoryTabsFragment()
}
