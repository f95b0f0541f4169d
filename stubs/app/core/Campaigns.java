package app.core;

import android.content.Context;

import de.talnolor.ticketing.TicketEosConnector;

/**
 * Stand-in for the campaign service (promotion banners and campaign pages), an outside service
 * that this build can't reach. It keeps what the app hands it and shows no campaigns.
 */
public final class Campaigns {
    public static Context context;
    public static TicketEosConnector ticketConnector;

    private Campaigns() {
    }

    public static void init(Context context, TicketEosConnector ticketConnector) {
        Campaigns.context = context;
        Campaigns.ticketConnector = ticketConnector;
    }
}
