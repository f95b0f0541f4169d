/*
 * Stack menu entry keyed dimp.myProfile whose createScreen returns a fresh MyProfileFragment
 * without using the activity.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import app.core.HostActivity
import app.core.MyProfileFragment
import app.core.Screen

object DimpMyProfile : DefaultStackNavigationAction(
    "dimp.myProfile",
    R.string.haf_dimp_nav_title_my_profile,
    de.talnolor.android.R.drawable.haf_dimp_menu_profile
) {
    override fun createScreen(activity: HostActivity): Screen {
        return MyProfileFragment()
    }
}
