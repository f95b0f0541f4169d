/*
 * Stack entry keyed events, with title and icon from the events module's resources. populate asks
 * the bottom view to add EmptyContentFactory if it is available.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.events.R

import app.core.HostActivity
import app.core.NavController

object Events : StackNavigationAction("events", R.string.haf_nav_title_events,R.drawable.haf_menu_event){
    override fun populate(activity: HostActivity, screenNavigation: NavController) {
        screenNavigation.changeView("bottom"){
            putIfAvailable(EmptyContentFactory)
        }
    }
}
