package app.core.ui.history.provider;

import app.core.Screen;

/** The location history tab's selection with HISTORY_SHOW_LOCATION_MENU set. */
public class LocationMenuProvider extends LocationHistoryProvider {
    public LocationMenuProvider(Screen screen) {
        super(screen);
    }
}
