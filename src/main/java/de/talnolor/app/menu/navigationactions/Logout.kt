/*
 * Logout entry that opens no screen. execute only shows a LogoutProgressDialog on the calling
 * activity and leaves the navigator untouched.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import app.core.LogoutProgressDialog
import app.core.ScreenNavigator

object Logout : DefaultNavigationAction(
    "logout",
    R.string.haf_nav_title_logout
) {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        LogoutProgressDialog(activity).show()
    }
}
