/*
 * Lists the entries of a ListConfig's history in a ListView, one text row each. refresh reads the
 * history into shown and builds the rows. Tap and long-press listeners look entries up by row
 * position in that same list. A long press deletes the entry and refreshes, so the rows and shown
 * stay in step with the history.
 */
package app.core.ui.history.list;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.Connection;
import app.core.ConnectionRequest;
import app.core.StationTableRequest;
import app.core.ui.history.config.ListConfig;
import app.core.ui.widget.ListEmptyStateProvider;
import de.talnolor.data.history.FutureTripFilter;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fills a history list from its history: one row per entry, a tap hands the entry to the
 * selection callback, a long press removes it from the history. An empty list shows the hint.
 */
public class ListController {
    /** Receives the entry the user tapped. */
    public interface SelectionCallback {
        void onSelected(HistoryItem<?> item);
    }

    /**
     * Read at each tap, so it can be set or changed after construction.
     */
    public SelectionCallback selectionCallback;
    public ListEmptyStateProvider emptyStateProvider;
    private final ListConfig<?> config;
    private final ListView list;
    private final TextView emptyText;
    /**
     * The entries behind the rows, in row order; empty until the first refresh, so earlier taps do
     * nothing.
     */
    private List<? extends HistoryItem<?>> shown = new ArrayList<>();

    public ListController(ListConfig<?> config, ListView list, TextView emptyText) {
        this.config = config;
        this.list = list;
        this.emptyText = emptyText;
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Positions past the end of shown are ignored, e.g. a header row's position.
            if (selectionCallback != null && position < shown.size()) {
                selectionCallback.onSelected(shown.get(position));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position < shown.size()) {
                delete(config, shown.get(position));
                refresh();
            }
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void delete(ListConfig<T> config, HistoryItem<?> item) {
        config.source.delete(((HistoryItem<T>) item).getData());
    }

    /** Shows the history's entries as they are now. */
    public void refresh() {
        Context context = list.getContext();
        // shown is replaced before the adapter is set, so each row position matches its entry when
        // a tap arrives.
        shown = config.source.getItems();
        List<String> rows = new ArrayList<>();
        for (HistoryItem<?> item : shown) {
            rows.add(describe(item.getData()));
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        if (shown.isEmpty()) {
            // The provider wins when set; otherwise the hint id gives the text, and 0 gives an
            // empty text.
            emptyText.setText(emptyStateProvider != null ? emptyStateProvider.getText(config) : (config.hintTextId != 0 ? context.getText(config.hintTextId) : ""));
        }
        // Runs on every refresh, so the hint hides again as soon as the history has entries.
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A row's text: a trip's day, times and stops, a request's stops, a location's name. */
    static String describe(Object data) {
        if (data instanceof Connection) {
            Connection connection = (Connection) data;
            DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
            // Gives a medium date, two spaces, the short departure and arrival times joined by " -
            // ", then a new line with the departure and arrival stop names around an arrow.
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(FutureTripFilter.departure(connection))) + "  "
                    + time.format(new Date(FutureTripFilter.departure(connection))) + " - " + time.format(new Date(FutureTripFilter.arrival(connection)))
                    + "\n" + connection.getDepartureStop().getLocation().getName() + " \u2192 " + connection.getArrivalStop().getLocation().getName();
        } else if (data instanceof ConnectionRequest) {
            ConnectionRequest params = (ConnectionRequest) data;
            // A missing stop leaves its side blank: no origin and destination X gives " → X".
            return (params.origin == null ? "" : params.origin.getName()) + " \u2192 " + (params.destination == null ? "" : params.destination.getName());
        } else if (data instanceof StationTableRequest) {
            return ((StationTableRequest) data).location == null ? "" : ((StationTableRequest) data).location.getName();
        } else if (data instanceof SmartLocation) {
            return ((SmartLocation) data).getLocation().getName();
        }
        // Any other data shows its toString text, and null data shows "null".
        return String.valueOf(data);
    }
}
