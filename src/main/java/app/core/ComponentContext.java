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
}
