/*
 * Settings entry as a stack action that returns a new SettingsFragment. KidsConnectionOptions
 * reuses the same title and icon under its own tag.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.Screen
import app.core.SettingsFragment

object Settings : DefaultStackNavigationAction(
    tag = "settings", titleRes = R.string.haf_nav_title_settings, iconRes = de.talnolor.android.R.drawable.haf_menu_settings
) {
    override fun createScreen(hostActivity: HostActivity): Screen =
        SettingsFragment()

}
