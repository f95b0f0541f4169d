/*
 * Home menu entry as a stack action. Each createScreen call builds a new HomeFragment with no
 * arguments set.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HomeFragment
import app.core.HostActivity
import app.core.Screen

object Home : DefaultStackNavigationAction(
    tag = "home", titleRes = R.string.haf_nav_title_home, iconRes = de.talnolor.android.R.drawable.haf_menu_home
) {

    override fun createScreen(hostActivity: HostActivity): Screen = HomeFragment()
}
