package app.core

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * What a location request asks for: the location to match (its name; type 1 for stations only),
 * the device's position and its accuracy, how results are sorted, the category the request is
 * made for, and the most results wanted (0 for the server's own limit).
 */
class LocationBuilder {
    @JvmField var location: Location? = null
    @JvmField var origin: GeoPoint? = null
    @JvmField var originAccuracy: Int? = null
    @JvmField var sortingMode: Int = 0
    @JvmField var categoryId: String? = null
    @JvmField var categoryName: String? = null
    @JvmField var limit: Int = 0
}
