/*
 * Static pass-throughs to a ViewGroup's getLayoutMode and setLayoutMode.
 */
package app.core;

import android.view.ViewGroup;

public final class LayoutModes {
    public static int getLayoutMode(ViewGroup viewGroup) {
        return viewGroup.getLayoutMode();
    }

    public static void setLayoutMode(ViewGroup viewGroup, int i) {
        viewGroup.setLayoutMode(i);
    }
}
