/*
 * Menu action whose createScreen returns a new FindMyRouteScreen with no arguments, registered
 * with its own title and icon.
 */
package de.talnolor.app.menu.navigationactions

import app.core.FindMyRouteScreen
import app.core.HostActivity
import app.core.Screen

object DimpFindMyRoute : DefaultStackNavigationAction(
    "dimp.findMyRoute",
    de.talnolor.spf.R.string.haf_dimp_find_my_route,
    de.talnolor.android.R.drawable.haf_dimp_menu_findbus
) {
    override fun createScreen(activity: HostActivity): Screen {
        return FindMyRouteScreen()
    }
}
