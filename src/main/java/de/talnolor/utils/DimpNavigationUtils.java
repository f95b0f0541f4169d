package de.talnolor.utils;

import android.content.Context;

import de.talnolor.app.TalnolorApplication;
import de.talnolor.app.menu.NavigationMenuProvider;

/** Navigation helpers around the signed-in user. */
public final class DimpNavigationUtils {
    private DimpNavigationUtils() {
    }

    /**
     * Lets the drawer and, where used, the bottom navigation swap their logged-in/logged-out
     * entries after the user signed in or out. Runs on the UI thread, since the menus rebuild
     * their views; callable from any thread.
     */
    public static void updateMenuOnUserChange(Context context) {
        final Context appContext = context.getApplicationContext();
        AppUtils.runOnUiThread(() -> {
            NavigationMenuProvider drawer = TalnolorApplication.getDrawerProvider(appContext);
            if (drawer != null) {
                drawer.onDimpUserChange(appContext);
            }
            NavigationMenuProvider bottom = TalnolorApplication.getBottomNavigationProvider(appContext);
            if (bottom != null) {
                bottom.onDimpUserChange(appContext);
            }
        });
    }
}
