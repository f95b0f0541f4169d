package de.talnolor.utils.material;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Styling for the app's pull-to-refresh layouts.
 */
public final class SwipeRefreshLayoutUtils {
    private SwipeRefreshLayoutUtils() {
    }

    /** Gives the refresh indicator the app's primary colour. */
    public static void setSwipeRefreshColors(SwipeRefreshLayout layout) {
        if (layout != null) {
            layout.setColorSchemeResources(de.talnolor.spf.R.color.haf_primary);
        }
    }
}
