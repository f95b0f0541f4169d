/*
 * Observer that reacts to a changed value on a MapScreen, with calibType choosing what to do: 0
 * asks for the camera permission through the QR scanner launcher, 1 passes the value on as a
 * GeoEvent, and any other type hides the flyout.
 */
package app.core

import android.Manifest
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.events.GeoEvent

class MapScreenChangeListener(private val screen: MapScreen, private val calibType: Int) : Observer {
    override fun onChanged(state: Any?) {
        when (calibType) {
            0 -> {
                screen.qrCodeScannerLauncher.launch(
                    arrayOf(Manifest.permission.CAMERA)
                )
            }
            1 -> {
                screen.onGeoEvent(state as GeoEvent)
            }
            else -> {
                screen.flyout?.hide(false)
            }
        }
    }
}
