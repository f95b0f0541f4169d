package app.core;

import android.content.Context;
import android.content.Intent;

import de.talnolor.ticketing.TicketEosConnector;

/**
 * Asks the user to choose the ticketing backend: a broadcast that the ticketing screens answer
 * with their selection dialog.
 */
public final class BackendSelection {
    public static final String ACTION_SELECT_BACKEND = "de.talnolor.ticketing.SELECT_BACKEND";

    private BackendSelection() {
    }

    public static void show(Context context, TicketEosConnector connector) {
        LocalBroadcaster.getInstance(context).sendBroadcast(new Intent(ACTION_SELECT_BACKEND));
    }
}
