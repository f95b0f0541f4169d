package app.core

import de.talnolor.map.screen.MapScreen

/**
 * Applies the user selected icon for its location to the map
 */
class MyLocationIconListener(private val screen: MapScreen) : (MyLocationIcon?) -> Unit {
    /**
     * A null icon passes 0 for both icon and tint.
     */
    override fun invoke(newIcon: MyLocationIcon?) {
        // a color resource of 0 means no tint
        screen.mapComponent.setAlternateMyLocationIcon(newIcon?.iconRes ?: 0, newIcon?.colorRes?.takeIf { it != 0 }?.let { screen.requireContext().getColor(it) } ?: 0)
    }
}
