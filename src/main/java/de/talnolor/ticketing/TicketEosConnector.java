package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The connection to the ticketing backend (EOS) that sells and holds the user's tickets.
 */
public interface TicketEosConnector {
    boolean hasFeatureBackendSelectableByUser(Context context);

    boolean isBackendSelectionRequired(Context context);

    /** Shows the ticketing backend's settings screen; fromSettings when opened from the app's settings. */
    void showSettingsScreen(Context context, boolean fromSettings);

    /** The user's tickets that are valid now. */
    List<Ticket> getValidTicketsList(Context context);

    /** Shows one of the user's tickets. */
    void showPurchasedTicket(Activity activity, Ticket ticket);

    /** Shows the backend's tickets screen of the given type. */
    void showTicketsScreen(Context context, int type);

    /** Shows the plain list of the user's tickets. */
    void showTicketListScreen(Activity activity, boolean option);
}
