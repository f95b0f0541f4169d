package de.talnolor.maps.listener

import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.events.LocationGeoEvent

/** What a map component reports to its screen: readiness, camera moves, taps and long presses. */
interface MapEventCallback {
    fun onMapReady()

    fun onCameraChanged(event: CameraEvent)

    fun onMapClicked(event: GeoEvent)

    fun onMapLongClicked(event: GeoEvent)

    fun onLocationClicked(event: LocationGeoEvent)
}
