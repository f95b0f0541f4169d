/*
 * Map entry that uses the map module's resources. Its createScreen is final and returns an
 * ExpandableMapScreen created with the mobilitymap key and false.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.map.R
import app.core.ExpandableMapScreen
import app.core.HostActivity
import app.core.Screen

object MobilityMap : DefaultStackNavigationAction("mobilitymap", R.string.haf_nav_title_map, R.drawable.haf_menu_location) {
    final override fun createScreen(hostActivity: HostActivity): Screen =
        ExpandableMapScreen.newInstance("mobilitymap", false)

}
