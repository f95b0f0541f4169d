package app.core

/**
 * A connection shown on the map with one of its legs in focus: whether the map zooms to the whole
 * connection, whether location listeners hear of it and whether very short legs are shown too.
 */
data class FocusData(
    val connection: Connection,
    val focusedSection: JourneyLeg,
    val isForConnectionZoom: Boolean,
    val triggerLocationListener: Boolean,
    val showShortLeg: Boolean,
)
