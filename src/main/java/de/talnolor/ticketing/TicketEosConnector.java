package de.talnolor.ticketing;

import android.content.Context;

/**
 * The connection to the ticketing backend (EOS) that sells and holds the user's tickets.
 */
public interface TicketEosConnector {
    boolean hasFeatureBackendSelectableByUser(Context context);

    boolean isBackendSelectionRequired(Context context);

    /** Shows the ticketing backend's settings screen; fromSettings when opened from the app's settings. */
    void showSettingsScreen(Context context, boolean fromSettings);
}
