package app.core.ui.history.handler;

import app.core.Screen;
import app.core.ui.history.provider.StationTableProvider;

/** The departures panel's relations tab: a tapped relation becomes the departures' request. */
public class RelationHistoryHandler extends StationTableProvider {
    public RelationHistoryHandler(Screen screen) {
        super(screen);
    }
}
