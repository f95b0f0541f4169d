/*
 * Reacts to a change by running one of three map-screen actions, chosen by the type fixed at
 * construction. Type 0 opens navigation. Type 1 records a tracking event and pushes a settings
 * screen built from the view model, the configuration and a value derived from the current zoom
 * level.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.tracking.Webbug

class MapScreenObserver2(private val screen: MapScreen, type: Int) : Observer {
    private val type: Int

    init {
        this.type = type
    }

    override fun onChanged(value: Any?) {
        when (type) {
            TYPE_LEGEND_LEFT -> {
                screen.openNavigation()
                return
            }
            TYPE_LEGEND_MIDDLE -> {
                Webbug.trackEvent("mobilitymap-options-pressed")

                val location = ArrayUtilsKt(screen.getMapComponent().zoomLevel)
                val optionsScreen = LiveMapSettingsScreen(
                    screen.getViewModel(),
                    screen.configuration,
                    location
                )
                TalnolorInternalUtils.getViewNavigator(screen).push(optionsScreen, null, 7)
            }
            else -> {
                // Any type other than 0 or 1 lands here, so an unknown value expands the flyout;
                // with no flyout it does nothing.
                val flyout = screen.flyout
                flyout?.expand()
            }
        }
    }

    companion object {
        private const val TYPE_LEGEND_LEFT = 0
        private const val TYPE_LEGEND_MIDDLE = 1
    }
}
