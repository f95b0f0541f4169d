/*
 * Reacts to an observed change on a map screen by choosing one of four actions from the type fixed
 * at construction: open taxi booking at the current position, show a dialog, collapse the flyout,
 * or zoom the map.
 */
package app.core

import android.os.Bundle
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.component.ZoomPositionBuilder

class MapScreenObserver(val screen: MapScreen, val type: Int) : Observer {
    override fun onChanged(any: Any?) {
        when (type) {
            0 -> {
                // Open the taxi booking screen at the current position
                val launcher = TaxiBookingLauncher.instance as DefaultTaxiBookingLauncher
                val navigation = TalnolorInternalUtils.getViewNavigator(screen)
                val fragment = ExternalLinkTaxiBookingFragment()
                // Reuses any arguments the fragment already has, so the current-position flag is
                // added to them rather than replacing them.
                val arguments = fragment.arguments ?: Bundle()
                arguments.putBoolean("useCurrentPosition", true)
                fragment.arguments = arguments
                navigation.navigate(fragment, 7)
            }
            1 -> {
                val dialog = MapScreenDialog()
                dialog.arguments = screen.requireArguments()
                dialog.show(screen.childFragmentManager, null)
            }
            2 -> {
                val flyout = screen.flyout
                if (flyout != null) {
                    flyout.collapse()
                }
            }
            else -> {
                // Any type other than 0, 1 and 2 expects the observed value to be a
                // ZoomPositionBuilder, and the cast throws for anything else.
                val builder = any as ZoomPositionBuilder
                screen.getMapComponent().zoom(builder)
            }
        }
    }
}
