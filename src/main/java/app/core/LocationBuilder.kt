package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * What a location request asks for: the location to match (its name; type 1 for stations only),
 * the device's position and its accuracy, how results are sorted, the category the request is
 * made for, and the most results wanted (0 or less for the server's own limit). With [mode] 2 it
 * asks for the stops around [geoPoint] instead of the names that match; [enabled] lets the result
 * list hold a location twice.
 */
class LocationBuilder {
    @JvmField var location: Location? = null
    @JvmField var geoPoint: GeoPoint? = null
    @JvmField var accuracy: Int? = null
    @JvmField var mode: Int = 0
    @JvmField var enabled: Boolean = false
    @JvmField var sortingMode: Int = 0
    @JvmField var categoryId: String? = null
    @JvmField var categoryName: String? = null
    @JvmField var limit: Int = 0

    /** The location search's names for [geoPoint] and [accuracy]. */
    var origin: GeoPoint?
        get() = geoPoint
        set(value) { geoPoint = value }
    var originAccuracy: Int?
        get() = accuracy
        set(value) { accuracy = value }
}
