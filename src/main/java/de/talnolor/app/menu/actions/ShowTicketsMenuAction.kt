/*
 * Offers a ticket menu entry backed by a ticket connector that is looked up once when the
 * companion object initialises and may be null. addTicketsToMenu decides whether the entry is
 * enabled, and execute opens tickets in the activity that ActivityProvider supplies.
 */
package de.talnolor.app.menu.actions

import android.app.Activity
import android.content.Context
import de.talnolor.spf.R
import de.talnolor.ticketing.TicketEosConnector
import app.core.ExceptionMapper
import app.core.MenuAction

class ShowTicketsMenuAction(@JvmField val provider: ActivityProvider) : MenuAction(R.string.haf_action_tickets) {
    init {
        setTitleResId(R.string.haf_action_tickets)
        setIconResId(de.talnolor.android.R.drawable.haf_action_ticket_valid)
    }

    /**
     * One valid ticket is opened directly, and any other count, even zero, goes to the overview.
     * Without a connector, or with a null list, nothing happens.
     */
    override fun execute() {

        ticketConnector?.let { connector ->

            connector.getValidTicketsList(provider.activity)?.let { ticketList ->
                if (ticketList.size == 1) {
                    connector.showPurchasedTicket(provider.activity, ticketList[0])
                } else {
                    try {
                        connector.showTicketsScreen(provider.activity, 5)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception from the overview falls back to the plain ticket list
                        // screen.
                        connector.showTicketListScreen(provider.activity, false)
                    }
                }
            }

        }

    }

    interface ActivityProvider {
        val activity: Activity
    }

    override fun getPriority() = 0
    override fun getItemId() = R.id.tickets_menu_item
    override fun getTooltipKey(): String =
        provider.activity.getString(de.talnolor.android.R.string.haf_tooltip_ticketbutton_key)

    companion object {
        @JvmField
        val ticketConnector: TicketEosConnector? = ExceptionMapper.get(TicketEosConnector::class.java)

        @JvmStatic
        fun addTicketsToMenu(context: Context): Boolean {
            val connector = ticketConnector

            var enableMenuItem = false

            connector?.let { connector ->
                connector.getValidTicketsList(context)?.let {
                    if (it.size > 0) {
                        enableMenuItem = true
                    }
                }
            }

            // True only when a connector exists and reports at least one valid ticket; a null list
            // counts as none.
            return enableMenuItem
        }

    }


}
