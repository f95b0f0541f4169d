/*
 * Login entry as a stack action that shows a new LoginFragment. It passes 0 in place of an icon
 * resource.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.LoginFragment
import app.core.Screen

object Login : DefaultStackNavigationAction(
    tag = "login",
    titleRes = R.string.haf_nav_title_login,
    0
) {
    override fun createScreen(hostActivity: HostActivity): Screen = LoginFragment()
}
