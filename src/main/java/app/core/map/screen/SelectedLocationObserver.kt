package app.core.map.screen

import androidx.lifecycle.Observer
import app.core.LocationSelection
import de.talnolor.maps.screen.ExpandingMapScreen

/** Once nothing is selected, the searched location is gone and the crosshair shows again. */
class SelectedLocationObserver(private val screen: ExpandingMapScreen) : Observer<LocationSelection?> {
    override fun onChanged(value: LocationSelection?) {
        if (value == null && screen.locationSelected) {
            screen.locationSelected = false
            screen.mapViewModel.crosshairVisible.value = true
        }
    }
}
