/*
 * Base class for menu entries that act as their own NavigationActionHandler. execute passes the
 * action itself to showHandler, and subclasses fill the stack in populate.
 */
package de.talnolor.app.menu.navigationactions

import app.core.HostActivity
import app.core.NavController
import app.core.NavigationActionHandler
import app.core.Screen
import app.core.ScreenNavigator
import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

abstract class StackNavigationAction(tag: String, @StringRes titleRes: Int, @DrawableRes iconRes: Int) :
    DefaultNavigationAction(tag, titleRes, iconRes), NavigationActionHandler {

    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        screenNavigation.showHandler(this)
    }

    abstract override fun populate(hostActivity: HostActivity, screenNavigation: NavController)

    companion object {
        // Wraps a ready screen in a ScreenFactory and puts it in the bottom slot inside a
        // changeView block.
        fun setBottomScreen(screenNavigation: NavController, screen: Screen) {
            screenNavigation.changeView(BOTTOM_ID) {
                putIfAvailable(ScreenFactory(screen))
            }
        }

        // This slot id is shared by this helper, Info.InfoStack and MapNavigationAction, so all of
        // them fill the same position.
        const val BOTTOM_ID = "bottom"
    }
}
