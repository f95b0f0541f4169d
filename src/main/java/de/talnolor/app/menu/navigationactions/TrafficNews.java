/*
 * Map navigation action for traffic news that passes zero as its icon id, reusable through the
 * shared INSTANCE.
 */
package de.talnolor.app.menu.navigationactions;

import de.talnolor.android.map.R;

public final class TrafficNews extends MapNavigationAction {
    public static final TrafficNews INSTANCE = new TrafficNews();
    public TrafficNews() {
        super("trafficnews", R.string.haf_nav_title_map, 0, "trafficnews");
    }
}
