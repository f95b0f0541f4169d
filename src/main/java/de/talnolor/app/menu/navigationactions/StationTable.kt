/*
 * Stack menu action with id "departure" that builds a new CurrentLocationFragment each time its
 * screen is requested.
 */
package de.talnolor.app.menu.navigationactions

import app.core.CurrentLocationFragment
import app.core.HostActivity
import app.core.Screen

object StationTable : DefaultStackNavigationAction("departure", de.talnolor.spf.R.string.haf_nav_title_timetable, de.talnolor.android.R.drawable.haf_menu_timetable) {
    override fun createScreen(activity: HostActivity): Screen {
        return CurrentLocationFragment()
    }
}
