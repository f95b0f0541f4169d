package app.core;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One action of a screen's toolbar menu: title, icon, priority and what it does when chosen.
 */
public abstract class MenuAction {
    @StringRes
    private int titleResId;
    @DrawableRes
    private int iconResId;
    private boolean visible = true;
    private boolean enabled = true;

    /** The screen that shows this action, while it is added to one. */
    Screen owner;
    /** The id of the menu item built for this action. */
    int menuItemId;

    public MenuAction() {
        this(0);
    }

    public MenuAction(@StringRes int titleResId) {
        this.titleResId = titleResId;
    }

    /** Runs the action. */
    public abstract void execute();

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(@StringRes int titleResId) {
        this.titleResId = titleResId;
        refresh();
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
        refresh();
    }

    /** Actions with a higher priority come first in the toolbar. */
    public int getPriority() {
        return 0;
    }

    /** The key of the tooltip that points at this action's button, or null for none. */
    public String getTooltipKey() {
        return null;
    }

    /** A fixed menu item id, or 0 for a generated one. */
    public int getItemId() {
        return 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public MenuAction setVisible(boolean visible) {
        this.visible = visible;
        refresh();
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    private void refresh() {
        if (owner != null) {
            owner.invalidateMenu();
        }
    }

    private boolean showAsActionIfRoom = true;

    /** Whether an action with an icon shows in the toolbar when there is room (else in the overflow menu). */
    public boolean isShowAsActionIfRoom() {
        return showAsActionIfRoom;
    }

    public void setShowAsActionIfRoom(boolean showAsActionIfRoom) {
        this.showAsActionIfRoom = showAsActionIfRoom;
    }
}
