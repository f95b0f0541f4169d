/*
 * Open base class for map entries. Each populate call builds a MapScreen from the mapConfiguration
 * string and puts it, wrapped in a MapScreenFactory, in the bottom slot of the stack. It inherits
 * execute, so selecting the entry passes the entry itself to showHandler.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.map.screen.MapScreen
import app.core.HostActivity
import app.core.NavController

open class MapNavigationAction(
    tag: String,
    titleRes: Int,
    iconRes: Int,
    val mapConfiguration: String,
    ) : StackNavigationAction(tag, titleRes, iconRes) {

        override fun populate(hostActivity: HostActivity, screenNavigation: NavController) {
            val mapScreen = MapScreen.create(
                mapConfiguration
            )
            screenNavigation.changeView(StackNavigationAction.BOTTOM_ID) {
                putIfAvailable(MapScreenFactory(mapScreen))
            }
        }
}
