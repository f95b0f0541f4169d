/*
 * Opens a tapped saved trip in a new connection details screen. The trip is cast from the item's
 * data. When it is stored ConnectionData with a request, that request is passed as JSON in the
 * screen's arguments. The trip is then handed to the activity's details helper before the
 * navigation call.
 */
package app.core.ui.history.provider;

import android.os.Bundle;

import app.core.Connection;
import app.core.ConnectionDetailsHelper;
import app.core.CoreExtensions;
import app.core.Screen;
import app.core.ui.history.list.ListController;
import de.talnolor.data.history.ConnectionHistoryRepository;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * The saved-trips tabs' selection: a tapped trip reopens in the connection details (with the
 * request it was found for), which rebuild it by reconstruction.
 */
public class StoredConnectionProvider implements ListController.SelectionCallback {
    public final Screen screen;

    public StoredConnectionProvider(Screen screen) {
        this.screen = screen;
    }

    @Override
    public void onSelected(HistoryItem<?> item) {
        // The cast throws a ClassCastException if an item holds anything other than a Connection.
        Connection connection = (Connection) item.getData();
        ConnectionDetailsScreen details = new ConnectionDetailsScreen();
        // Other connections, and stored ones without a request, open with no arguments, so the
        // details get no request parameters.
        if (connection instanceof ConnectionHistoryRepository.ConnectionData
                && ((ConnectionHistoryRepository.ConnectionData) connection).getRequest() != null) {
            Bundle arguments = new Bundle();
            arguments.putString("de.talnolor.arguments.details.requestParams",
                    ((ConnectionHistoryRepository.ConnectionData) connection).getRequest().toJson(0));
            details.setArguments(arguments);
        }
        // The trip is set on the helper before navigating to the details.
        ConnectionDetailsHelper.forScreen(screen.requireActivity(), details).setConnection(connection, null);
        CoreExtensions.getNavigation(screen).navigate(details, 7);
    }
}
