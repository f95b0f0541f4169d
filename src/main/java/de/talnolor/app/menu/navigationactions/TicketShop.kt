/*
 * Menu action that opens ticketing through whichever service ExceptionMapper reports as supported.
 * It checks 2 before 3, so at most one branch runs per call.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import app.core.AppSettings
import app.core.ExceptionMapper
import app.core.HostActivity
import app.core.NavController
import app.core.NavigationActionHandler
import app.core.ScreenNavigator
import app.core.TicketService
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector

object TicketShop : DefaultNavigationAction("ticket_shop", R.string.haf_nav_title_tickets, de.talnolor.android.R.drawable.haf_menu_tickets),
    NavigationActionHandler {
    override fun execute(activity: ComponentActivity, screenNavigation: ScreenNavigator) {
        if (ExceptionMapper.isSupported(2)) {
            // If the service lookup returns null, the call ends without opening anything and
            // without signalling an error.
            ExceptionMapper.get(TicketService::class.java)?.let {
                AppSettings.remoteConfig.getInt("TICKETS_SHOW_SCREEN", 1)
                it.open()
            }
        } else if (ExceptionMapper.isSupported(3)) {
            ExceptionMapper.get(TicketEosConnector::class.java)?.let {
                // The screen type defaults to 1 when the remote-config key is absent and is passed
                // unchanged to the connector.
                val type = AppSettings.remoteConfig.getInt("TICKETS_SHOW_SCREEN", 1)
                it.showTicketsScreen(activity, type)
            }
        }
    }

    /**
     * Populating from the menu delegates straight to execute, so both entry points behave the
     * same.
     */
    override fun populate(activity: HostActivity, screenNavigation: NavController) {
        execute(activity, screenNavigation)
    }

}
