/*
 * Shows the balance web page as the bottom screen of the navigation stack, with its URL built by
 * DimpBalanceUrlBuilder.
 */
package de.talnolor.app.menu.navigationactions

import app.core.ComponentContext
import app.core.DimpBalanceUrlBuilder
import app.core.DimpBaseScreen
import app.core.HostActivity
import app.core.NavController
import app.core.Screen

object DimpBalance : StackNavigationAction(
    "dimp.balance",
    de.talnolor.spf.R.string.haf_dimp_nav_title_balance,
    de.talnolor.android.R.drawable.haf_dimp_menu_balance
) {

    override fun populate(activity: HostActivity, screenNavigation: NavController) {
        // The cast throws ClassCastException when the host activity is not also a
        // ComponentContext.
        val context = activity as ComponentContext

        val webUrl = DimpBalanceUrlBuilder.buildBalanceUrl(context)

        val title =
            DimpBaseScreen.buildTitle(context, webUrl, context.getString(de.talnolor.spf.R.string.haf_dimp_nav_title_balance))
        // The screen gets the navigation controller, the built title and URL, fixed flags and no
        // extra entries.
        val screen: Screen = DimpBaseScreen.buildScreen(
            context, screenNavigation,
            title, webUrl, true, false, null, emptyArray()
        )
        StackNavigationAction.setBottomScreen(screenNavigation, screen)
    }
}
