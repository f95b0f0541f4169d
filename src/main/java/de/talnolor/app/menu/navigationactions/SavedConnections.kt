/*
 * Saved-connections entry as a stack action. createScreen returns a new SavedConnectionsScreen,
 * and the entry is listed with the tripmap icon from the shared library.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.SavedConnectionsScreen
import app.core.Screen

object SavedConnections : DefaultStackNavigationAction(
    tag = "saved_connections",
    titleRes = R.string.haf_nav_title_saved_connections,
    iconRes = de.talnolor.android.R.drawable.haf_menu_tripmap
) {
    override fun createScreen(hostActivity: HostActivity): Screen = SavedConnectionsScreen()
}
