/*
 * Stack menu entry keyed dimp.myLocations; createScreen ignores the activity and returns a new
 * AddressesScreen on each call.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import app.core.AddressesScreen
import app.core.HostActivity
import app.core.Screen

object DimpMyLocations : DefaultStackNavigationAction(
    "dimp.myLocations",
    R.string.haf_takemethere_button_options_title,
    de.talnolor.android.R.drawable.haf_dimp_menu_mylocation
) {
    override fun createScreen(activity: HostActivity): Screen {
        return AddressesScreen()
    }

}
