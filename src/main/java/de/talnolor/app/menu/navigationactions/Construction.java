/*
 * Network map action for the construction filter group. It passes its tag, title, icon and filter
 * key to the base action and offers a shared INSTANCE.
 */
package de.talnolor.app.menu.navigationactions;

import de.talnolor.spf.R;

public final class Construction extends BaseNetworkMapAction {
    public static final Construction INSTANCE = new Construction();
    public Construction() {
        super("construction", R.string.haf_nav_title_network_map, R.drawable.haf_menu_netzplan, "NETWORKMAP_GROUP_FILTER_CONSTR", false);
    }
}
