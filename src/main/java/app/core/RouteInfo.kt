package app.core

import de.talnolor.data.Location
import java.util.Vector

/** What the traffic messages of a route point to: their locations and polylines. */
class RouteInfo {
    var locations: Vector<Location>? = null
    var polyGroup: PathPoints? = null
}
