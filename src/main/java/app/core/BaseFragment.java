package app.core;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the app's screens that are built from a layout of their own.
 */
public class BaseFragment extends Screen {

    /** Whether the screen's title and menu actions show in the toolbar. */
    public boolean visibleInToolbar;

    private final List<MenuAction> menuActions = new ArrayList<>();

    /**
     * Adds an action to the screen's toolbar menu; an action that is already there is not added
     * twice. Returns the action.
     */
    public MenuAction addMenuAction(MenuAction action) {
        if (!menuActions.contains(action)) {
            menuActions.add(action);
            action.owner = this;
        }
        setHasOptionsMenu(true);
        invalidateMenu();
        return action;
    }

    public void removeMenuAction(MenuAction action) {
        if (menuActions.remove(action)) {
            action.owner = null;
            invalidateMenu();
        }
    }

    /** Rebuilds the toolbar menu of the hosting activity, if the screen is attached. */
    public void invalidateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        List<MenuAction> sorted = new ArrayList<>(menuActions);
        // Higher priority first; the sort is stable, so equal priorities keep the adding order.
        Collections.sort(sorted, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        int order = 0;
        for (MenuAction action : sorted) {
            if (action.menuItemId == 0) {
                action.menuItemId = action.getItemId() != 0 ? action.getItemId() : View.generateViewId();
            }
            CharSequence title = action.getTitleResId() != 0 ? getString(action.getTitleResId()) : "";
            MenuItem item = menu.add(Menu.NONE, action.menuItemId, order++, title);
            if (action.getIconResId() != 0) {
                item.setIcon(action.getIconResId());
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            item.setVisible(action.isVisible());
            item.setEnabled(action.isEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        for (MenuAction action : new ArrayList<>(menuActions)) {
            if (action.menuItemId == item.getItemId() && action.isEnabled()) {
                action.execute();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the screen has back steps of its own (such as a web history) that a back press
     * walks through before the screen is left.
     */
    public boolean hasInternalBackStates() {
        return false;
    }

    /**
     * Registers a back-press callback with the activity for as long as this screen lives.
     */
    public void registerCallback(OnBackPressedCallback callback) {
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
