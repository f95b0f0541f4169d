/*
 * Defers one ticket fetch: invoking it passes the stored context, ticket and callback to the
 * fetcher.
 */
package app.core

import android.content.Context
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher

class TicketFetchAction(
    val fetcher: TicketFetcher,
    val context: Context,
    val ticket: Ticket,
    val callback: StatusViewProvider
) : () -> Unit {

    override fun invoke() {
        fetcher.fetch(context, ticket, callback)
    }
}
