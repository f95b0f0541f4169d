package de.talnolor.app.menu;

import android.content.Context;

/**
 * Opens the stack that a menu tag names.
 */
public interface NavigationHandler {
    boolean performNavigation(Context context, String tag);
}
