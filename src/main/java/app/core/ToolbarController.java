package app.core;

import android.app.ActionBar;
import android.view.View;

/**
 * Edits the activity's toolbar: display flags (ActionBar.DISPLAY_* bits, e.g. 8 title, 0x10 custom
 * image view) applied on {@link #commit()}, and the scale of the custom image view.
 */
public class ToolbarController {
    /** Told when the toolbar's image view is scaled. */
    public interface Callback {
        void onScaleChanged(float scale);
    }

    public final ActionBar actionBar;
    private int flags;
    private float scale = 1f;
    private Callback callback;

    public ToolbarController(ActionBar actionBar) {
        this.actionBar = actionBar;
        this.flags = actionBar != null ? actionBar.getDisplayOptions() : 0;
    }

    public int getFlags() {
        return flags;
    }

    /** Sets the display flags; they take effect on {@link #commit()}. */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Applies the display flags to the toolbar. */
    public void commit() {
        if (actionBar != null) {
            actionBar.setDisplayOptions(flags);
        }
    }

    public float getScale() {
        return scale;
    }

    /** Scales the toolbar's custom image view (0 hides it, 1 is full size). */
    public void setScale(float scale) {
        this.scale = Math.max(0f, Math.min(1f, scale));
        if (actionBar != null) {
            View custom = actionBar.getCustomView();
            if (custom != null) {
                custom.setScaleX(this.scale);
                custom.setScaleY(this.scale);
                custom.setAlpha(this.scale);
            }
        }
        if (callback != null) {
            callback.onScaleChanged(this.scale);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Layout parameters of a view that a screen puts into the toolbar. */
    public static class ViewLayoutParams extends ActionBar.LayoutParams {
        public ViewLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /** The view that a screen put into the toolbar, or null. */
    public View currentView() {
        return actionBar != null ? actionBar.getCustomView() : null;
    }

    /** Puts a screen's view (such as a search input) into the toolbar in place of the last one. */
    public void addView(View view, ViewLayoutParams params) {
        if (actionBar != null) {
            actionBar.setCustomView(view, params);
        }
    }

    /** Shows or hides the view that a screen put into the toolbar. */
    public void setInputVisible(boolean visible) {
        setFlag(ActionBar.DISPLAY_SHOW_CUSTOM, visible);
    }

    /** Shows or hides the toolbar's title. */
    public void setDefaultVisible(boolean visible) {
        setFlag(ActionBar.DISPLAY_SHOW_TITLE, visible);
    }

    private void setFlag(int flag, boolean set) {
        flags = set ? flags | flag : flags & ~flag;
        commit();
    }
}
