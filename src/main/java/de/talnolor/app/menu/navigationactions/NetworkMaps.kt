/*
 * Network map entry configured through BaseNetworkMapAction with the NETWORKMAP_GROUP_FILTER_NET
 * key and showGroupKey set to true. Its createScreen override only forwards to the superclass.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.HostActivity
import app.core.Screen

object NetworkMaps : BaseNetworkMapAction(
    tag = "networkmaps",
    title = R.string.haf_nav_title_network_map,
    icon = R.drawable.haf_menu_netzplan,
    groupFilterKey = "NETWORKMAP_GROUP_FILTER_NET",
    showGroupKey = true
) {
    override fun createScreen(hostActivity: HostActivity): Screen = super.createScreen(hostActivity)
}
