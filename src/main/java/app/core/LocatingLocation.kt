/*
 * Is a PointLocation subtype whose companion factory builds a plain Location, not a
 * LocatingLocation, named after its coordinates.
 */
package app.core

import android.content.Context

import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

class LocatingLocation(
    type: Int,
    context: Context,
    location: GeoPoint,
    senior: Int?,
    ) :
    PointLocation(type, context, location, senior) {
    companion object LocationFactory {
        /**
         * The name is haf_locating_default filled with latitude then longitude; isCurrentPosition
         * is true only when senior equals 98, and extId stays null.
         */
        fun create(context: Context, geoPoint: GeoPoint, senior: Int): Location =
            Location(
                context.getString(
                    R.string.haf_locating_default,
                    geoPoint.latitude,
                    geoPoint.longitude
                ),
                2,
                geoPoint,
                isCurrentPosition = senior == 98,
                extId = null,
            )
    }

}
