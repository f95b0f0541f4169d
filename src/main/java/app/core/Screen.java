package app.core;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

/**
 * A screen of the app: a fragment that the navigator shows in the main activity, with its title.
 * The title may be set from a resource before the screen is attached; it is resolved when read.
 */
public class Screen extends DialogFragment {
    public String title;
    @StringRes
    private int titleRes;

    public void setTitle(@StringRes int resId) {
        titleRes = resId;
        title = null;
    }

    public void setTitle(String title) {
        this.title = title;
        titleRes = 0;
    }

    public String getTitle() {
        if (title == null && titleRes != 0 && getContext() != null) {
            title = getString(titleRes);
        }
        return title;
    }

    /**
     * Whether the main activity's side drawer may be opened while this screen shows.
     */
    public boolean supportsNavigationDrawer() {
        return true;
    }
}
