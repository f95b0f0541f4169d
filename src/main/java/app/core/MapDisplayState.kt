package app.core

import de.talnolor.data.Journey
import de.talnolor.data.Location

/** What the map's flyout currently shows: a location, a journey, or neither. */
data class MapDisplayState(
    val location: Location? = null,
    val journey: Journey? = null,
)
