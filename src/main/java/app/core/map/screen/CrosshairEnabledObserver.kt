package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen

/** The crosshair marks the map's centre while it is enabled and visible. */
class CrosshairEnabledObserver(private val screen: ExpandingMapScreen) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        screen.inputLayout?.setHideCenterMarker(!(value && screen.mapViewModel.crosshairVisible.value == true))
    }
}
