package app.core.map.screen

import androidx.lifecycle.Observer
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.screen.ExpandingMapScreen

/** Keeps the centre of the camera's last position. */
class CameraEventObserver(private val screen: ExpandingMapScreen) : Observer<CameraEvent> {
    override fun onChanged(value: CameraEvent) {
        screen.lastGeoPoint = value.center
    }
}
