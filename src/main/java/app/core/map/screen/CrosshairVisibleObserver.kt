package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.screen.ExpandingMapScreen

/** Shows or hides the crosshair, which only shows while it is enabled. */
class CrosshairVisibleObserver(private val screen: ExpandingMapScreen) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        screen.inputLayout?.setHideCenterMarker(!(value && screen.mapViewModel.expandingWithCrosshair.value == true))
    }
}
