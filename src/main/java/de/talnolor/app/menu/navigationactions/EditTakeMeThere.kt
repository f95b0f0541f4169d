/*
 * Stack menu entry keyed editTakeMe; createScreen ignores the activity and returns a new
 * AddressesScreen, the same screen type DimpMyLocations creates.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import app.core.AddressesScreen
import app.core.HostActivity
import app.core.Screen

object EditTakeMeThere : DefaultStackNavigationAction("editTakeMe", R.string.haf_nav_title_edit_take_me, de.talnolor.android.R.drawable.haf_menu_favorites){
    override fun createScreen(activity: HostActivity): Screen {
        return AddressesScreen()
    }
}
