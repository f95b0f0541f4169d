/*
 * Network map action for the tariff filter group. It shares the network map icon with Construction
 * and offers a shared INSTANCE.
 */
package de.talnolor.app.menu.navigationactions;

import de.talnolor.spf.R;

public final class TariffMaps extends BaseNetworkMapAction {
    public static final TariffMaps INSTANCE = new TariffMaps();
    public TariffMaps() {
        super("tarifmaps", R.string.haf_nav_title_tariff, R.drawable.haf_menu_netzplan, "NETWORKMAP_GROUP_FILTER_TARIFF", false);
    }
}
