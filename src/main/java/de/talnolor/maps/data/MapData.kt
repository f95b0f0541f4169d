package de.talnolor.maps.data

import android.content.Context
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapShape

/** Content put on the map together: location markers and shapes such as lines. */
data class MapData @JvmOverloads constructor(
    val locations: List<LocationParams> = emptyList(),
    val mapShapes: List<MapShape> = emptyList(),
) {
    companion object {
        /** A marker for a history location; locations without coordinates give empty data. */
        @JvmStatic
        fun createFromSmartLocation(context: Context, smartLocation: SmartLocation, type: LocationParamsType): MapData {
            val location = smartLocation.location
            return if (location.geoPoint == null) MapData() else MapData(locations = listOf(LocationParams(location, type)))
        }
    }
}
