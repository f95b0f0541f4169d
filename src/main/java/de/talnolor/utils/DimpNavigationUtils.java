package de.talnolor.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.core.LoginFragment;
import app.core.NavController;
import de.talnolor.android.R;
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

    /** Tells the user that the action needs a login and offers to open the login screen. */
    public static void showLoginPromptDialog(Context context, NavController navigation) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.haf_dimp_login_warning_title)
                .setMessage(R.string.haf_dimp_login_warning_text)
                .setPositiveButton(R.string.haf_dimp_login_ok, (dialog, which) -> navigation.push(new LoginFragment(), 7))
                .setNegativeButton(R.string.haf_dimp_login_cancel, null)
                .show();
    }
}
