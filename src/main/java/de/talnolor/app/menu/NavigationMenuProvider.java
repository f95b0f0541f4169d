/*
 * Contract for a navigation menu, drawer or bottom bar, that builds its view, collects entry
 * additions and removals for applyPendingChanges, and reacts to selection and login changes. Being
 * Parcelable, a provider can be put into an intent or bundle.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

public interface NavigationMenuProvider extends Parcelable {
    
    String INTENT_EXTRA_DRAWER = "de.talnolor.app.menu.drawer";
    
    void addEntry(NavigationMenuEntry entry);
    
    void applyPendingChanges();
    
    @Deprecated
    int getDrawerWidth(Context context);

    int getDrawerWidth(Activity activity);

    View getNavigationMenu(Activity activity, MenuActionDelegate menuActions);

    void onDimpUserChange(Context context);

    void onItemSelected(Context context, String tag);

    void removeEntry(NavigationMenuEntry entry);
}
