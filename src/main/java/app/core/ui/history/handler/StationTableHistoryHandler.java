package app.core.ui.history.handler;

import app.core.Screen;
import app.core.ui.history.provider.StationTableProvider;

/** The departures panel's station table tab: a tapped station table becomes the departures' request. */
public class StationTableHistoryHandler extends StationTableProvider {
    public StationTableHistoryHandler(Screen screen) {
        super(screen);
    }
}
