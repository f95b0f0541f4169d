/*
 * Map navigation action with the "livemap" tag and its own title and icon, reusable through the
 * shared INSTANCE.
 */
package de.talnolor.app.menu.navigationactions;

import de.talnolor.android.map.R;

public final class LiveMap extends MapNavigationAction {
    public static final LiveMap INSTANCE = new LiveMap();
    public LiveMap() {
        super("livemap", R.string.haf_nav_title_live_map, R.drawable.haf_menu_livemap, "livemap");
    }
}
