package app.core;

import android.app.ActionBar;

/**
 * A host activity with the app's action bar.
 */
public class ComponentContext extends HostActivity {
    public ActionBarHelper getSupportActionBar() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBarHelper(actionBar);
    }

    private ToolbarController toolbarController;

    /** Controls the toolbar's display flags and header image; made on first use. */
    public ToolbarController getToolbarController() {
        if (toolbarController == null) {
            toolbarController = new ToolbarController(getActionBar());
        }
        return toolbarController;
    }
}
