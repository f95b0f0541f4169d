/*
 * Stack menu entry keyed emergency_contacts whose createScreen returns a fresh HelpersScreen on
 * each call, without using the activity.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import app.core.HelpersScreen
import app.core.HostActivity
import app.core.Screen

object EmergencyContacts : DefaultStackNavigationAction(
    "emergency_contacts",
    R.string.haf_nav_title_helpers,
    de.talnolor.android.R.drawable.haf_menu_settings
){
    override fun createScreen(activity: HostActivity): Screen {
        return HelpersScreen()
    }
}
