/*
 * Kids-app connection entry as a stack action whose screen is a new DialRequestFragment. It is
 * listed with the planner title and icon from the app's own resources.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.DialRequestFragment
import app.core.HostActivity
import app.core.Screen

object KidsConnection : DefaultStackNavigationAction(
    tag = "kidsapp_connection",
    titleRes = R.string.haf_nav_title_planner,
    iconRes = R.drawable.haf_menu_planner
) {
    override fun createScreen(hostActivity: HostActivity): Screen = DialRequestFragment()
}
