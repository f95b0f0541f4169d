package de.talnolor.ticketing;

/**
 * Fetches tickets of one kind from the web ticket shop; the app finds its fetchers by the class
 * names in the string resources haf_class_name_ticket_fetcher_*.
 */
public interface TicketFetcher {
}
