/*
 * Stores a Runnable, an item id and a priority at construction and reports them through the
 * MenuAction overrides; execute runs the Runnable on the caller's thread.
 */
package de.talnolor.app.menu.actions;

import androidx.annotation.StringRes;

import app.core.MenuAction;

/**
 * Toolbar action that runs a given task when chosen.
 */
public class SimpleMenuAction extends MenuAction {
    private final Runnable action;
    private final int itemId;
    private final int priority;

    /**
     * Uses title id 0 and priority 0, for actions with no title resource.
     */
    public SimpleMenuAction(Runnable action, int itemId) {
        this(0, 0, action, itemId);
    }

    public SimpleMenuAction(@StringRes int titleResId, int priority, Runnable action, int itemId) {
        super(titleResId);
        this.action = action;
        this.itemId = itemId;
        this.priority = priority;
    }

    @Override
    public void execute() {
        action.run();
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
