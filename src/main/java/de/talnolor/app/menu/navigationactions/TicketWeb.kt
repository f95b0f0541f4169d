/*
 * Stack menu action with id "webview_ticket_shop" whose screen factory returns a new WebShopScreen
 * on every call.
 */
package de.talnolor.app.menu.navigationactions

import app.core.HostActivity
import app.core.Screen
import app.core.WebShopScreen

object TicketWeb : DefaultStackNavigationAction("webview_ticket_shop", de.talnolor.spf.R.string.haf_nav_title_tickets, de.talnolor.android.R.drawable.haf_menu_tickets) {
    override fun createScreen(activity: HostActivity): Screen {
        return WebShopScreen()
    }
}
