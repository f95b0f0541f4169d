package app.core;

import android.app.ActionBar;

/**
 * The activity's action bar as the drawer sets it up.
 */
public class ActionBarHelper {
    public final ActionBar actionBar;

    public ActionBarHelper(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUp(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
