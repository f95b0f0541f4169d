package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Fetches tickets of one kind from the web ticket shop; the app finds its fetchers by the class
 * names in the string resources haf_class_name_ticket_fetcher_*.
 */
public interface TicketFetcher {
    /** Whether this fetcher handles the ticket. */
    boolean canFetch(Ticket ticket);

    /** Loads the ticket's content, then runs onLoaded. */
    void fetch(Context context, Ticket ticket, Function0<?> onLoaded);

    /** Shows the loaded ticket. */
    void showTicket(Activity activity, Ticket ticket);
}
