package app.core.ui.history.provider;

import app.core.Screen;
import app.core.ui.history.list.ListController;
import de.talnolor.data.history.HistoryItem;

/**
 * The saved-trips tabs' selection: a tapped trip reopens in the connection details, which rebuild
 * it by reconstruction. The details screen (ConnectionDetailsScreen) is not in the build yet, so a
 * tap opens nothing for now.
 */
public class StoredConnectionProvider implements ListController.SelectionCallback {
    public final Screen screen;

    public StoredConnectionProvider(Screen screen) {
        this.screen = screen;
    }

    @Override
    public void onSelected(HistoryItem<?> item) {
    }
}
