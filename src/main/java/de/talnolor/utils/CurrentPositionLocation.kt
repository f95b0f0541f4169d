package de.talnolor.utils

import de.talnolor.data.GeoPoint

/** The resolved current position: the point of the fix and, where known, a name for it. */
class CurrentPositionLocation(val point: GeoPoint, val name: String?)
