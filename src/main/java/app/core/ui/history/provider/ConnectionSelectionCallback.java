/*
 * Takes the request behind a tapped entry of the connection history and makes it the planner's
 * current request.
 */
package app.core.ui.history.provider;

import app.core.ConnectionRequest;
import app.core.ConnectionRequestStore;
import app.core.Screen;
import app.core.ScreenNavigator;
import app.core.ui.history.list.ListController;
import de.talnolor.data.history.HistoryItem;

/** The connection history tab's selection: a tapped request becomes the planner's request. */
public class ConnectionSelectionCallback implements ListController.SelectionCallback {
    public final ScreenNavigator navigator;
    public final Screen screen;

    public ConnectionSelectionCallback(ScreenNavigator navigator, Screen screen) {
        this.navigator = navigator;
        this.screen = screen;
    }

    @Override
    public void onSelected(HistoryItem<?> item) {
        // The entry's data must be a ConnectionRequest, or the cast throws ClassCastException; the
        // whole stored request is replaced, origin and destination alike.
        ConnectionRequestStore.INSTANCE.set((ConnectionRequest) item.getData());
    }
}
