/*
 * Stack menu action with id "trainsearch" that supplies a newly constructed TrainSearchScreen
 * whenever its screen is requested.
 */
package de.talnolor.app.menu.navigationactions

import app.core.HostActivity
import app.core.Screen
import app.core.TrainSearchScreen

object TrainSearch : DefaultStackNavigationAction("trainsearch", de.talnolor.spf.R.string.haf_nav_title_trainsearch, de.talnolor.android.R.drawable.haf_menu_trainsearch) {
    override fun createScreen(activity: HostActivity): Screen {
        return TrainSearchScreen()
    }
}
