package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

/** A point on the map that is to become a location of the given type (98 the current position). */
open class PointLocation(val type: Int, val context: Context, val point: GeoPoint, val senior: Int?)
