/*
 * Subclasses only provide createScreen; populate calls it each time it runs and installs the
 * returned screen as the bottom screen of the given NavController.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.core.HostActivity
import app.core.NavController
import app.core.Screen

abstract class DefaultStackNavigationAction(
    tag: String,
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int
) : StackNavigationAction(tag, titleRes, iconRes) {

    abstract fun createScreen(activity: HostActivity): Screen

    override fun populate(activity: HostActivity, screenNavigation: NavController) {
        StackNavigationAction.setBottomScreen(screenNavigation, createScreen(activity))
    }
}
