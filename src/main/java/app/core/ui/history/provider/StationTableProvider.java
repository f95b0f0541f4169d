package app.core.ui.history.provider;

import app.core.Screen;
import app.core.StationTableRequest;
import app.core.StationTableRequestStore;
import app.core.ui.history.list.ListController;
import de.talnolor.data.history.HistoryItem;

/** The station table history tab's selection: a tapped station table becomes the departures' request. */
public class StationTableProvider implements ListController.SelectionCallback {
    public final Screen screen;

    public StationTableProvider(Screen screen) {
        this.screen = screen;
    }

    @Override
    public void onSelected(HistoryItem<?> item) {
        StationTableRequestStore.request.set((StationTableRequest) item.getData());
    }
}
