/*
 * Shows one history as a tab page. The caller makes it with create and sets the public fields.
 * onCreateView builds a ListController over the inflated list and empty text, onResume fills it
 * again from the history, and onDestroyView drops it with the view.
 */
package app.core.ui.history.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.Screen;
import app.core.screen.TabContent;
import app.core.ui.history.config.ListConfig;
import app.core.ui.history.list.ListController;
import app.core.ui.widget.ListEmptyStateProvider;
import de.talnolor.android.R;

/**
 * A history tab: the entries of its history (ListConfig), listed by a ListController once the
 * view exists, and listed again whenever the tab shows.
 */
public class HistoryListFragment extends Screen implements TabContent {
    /**
     * Set by create before the view exists; while config is null no controller is made and the tab
     * shows only the bare layout.
     */
    public ListConfig<?> config;
    public Screen screen;
    public Object dataSource;
    public ListController.SelectionCallback selectionCallback;
    public ListController listController;
    public ListEmptyStateProvider emptyStateProvider;

    public static HistoryListFragment create(Screen screen, ListConfig<?> config) {
        HistoryListFragment fragment = new HistoryListFragment();
        fragment.screen = screen;
        fragment.config = config;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_view_history_list, container, false);
        if (config != null) {
            // The callback and empty-state provider are copied into the controller here, so they
            // must be set on this fragment before the view is created; later changes do not reach
            // the controller.
            listController = new ListController(config, view.findViewById(R.id.list_history), view.findViewById(R.id.text_history_empty));
            listController.selectionCallback = selectionCallback;
            listController.emptyStateProvider = emptyStateProvider;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listController != null) {
            // Reads the history again on each resume, so entries added or removed while the tab
            // was hidden show when it returns.
            listController.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // The controller holds the old ListView; once it is dropped, the next onCreateView makes a
        // new one, and onResume skips the refresh in between.
        listController = null;
        super.onDestroyView();
    }
}
