/*
 * Navigation entry with tag combined_conn_dep whose inherited populate step installs a new
 * CombinedConnectionDepartureScreen as the bottom screen each time it runs.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.CombinedConnectionDepartureScreen
import app.core.HostActivity
import app.core.Screen

object CombinedConnectionDeparture : DefaultStackNavigationAction(
    "combined_conn_dep",
    R.string.haf_nav_title_combined_con_dep,
    R.drawable.haf_menu_planner
) {


    override fun createScreen(activity: HostActivity): Screen {
        return CombinedConnectionDepartureScreen()
    }
}
