package de.talnolor.app.menu.actions;

import de.talnolor.spf.R;

/**
 * Toolbar action "refresh" with the refresh icon, running a given task.
 */
public class RefreshMenuAction extends SimpleMenuAction {

    public RefreshMenuAction(int priority, Runnable action) {
        super(R.string.haf_action_refresh, priority, action, R.id.haf_refresh_action);
        setIconResId(R.drawable.haf_action_refresh);
    }
}
