package app.core

import de.talnolor.map.screen.MapScreen

/**
 * Stands for MapScreenObserver2's kind 2 (the map's list button expands the screen's flyout) until
 * MapScreenObserver2 compiles: its kind 1 needs LiveMapSettingsScreen, which is out of the build.
 */
class FlyoutExpandObserver(private val screen: MapScreen) : Observer {
    override fun onChanged(value: Any?) {
        val flyout = screen.flyout
        // Without a flyout, nothing happens.
        flyout?.expand()
    }
}
