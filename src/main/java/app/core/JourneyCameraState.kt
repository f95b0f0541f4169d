package app.core

import de.talnolor.maps.events.CameraEvent

/** The camera together with the journey shown on the map and whether the map was zoomed to its data. */
data class JourneyCameraState(
    val cameraEvent: CameraEvent?,
    val journeyHandle: String?,
    val isZoomedToMapData: Boolean,
)
