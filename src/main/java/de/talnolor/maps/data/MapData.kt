package de.talnolor.maps.data

import android.content.Context
import app.core.Connection
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.utils.LocationResourceProvider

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

        /**
         * The legs of a connection as lines from stop to stop (in each leg's own colour when it has
         * one), with start and destination markers when [markEndpoints] is set and a marker at
         * every change stop when [markChanges] is set. Stops without coordinates are skipped.
         */
        @JvmStatic
        fun createFromConnection(context: Context, connection: Connection, markEndpoints: Boolean, markChanges: Boolean): MapData {
            val lines = ArrayList<MapShape>()
            val markers = ArrayList<LocationParams>()
            val count = connection.sectionCount
            for (index in 0 until count) {
                val leg = connection.getSection(index) ?: continue
                val points = listOfNotNull(leg.origin?.location?.geoPoint, leg.destination?.location?.geoPoint)
                if (points.size > 1) {
                    val color = leg.overviewStyle?.lineColor ?: 0
                    lines.add(if (color != 0) MapLine(points, color) else MapLine(points))
                }
                val origin = leg.origin?.location
                if (origin?.geoPoint != null) {
                    if (index == 0 && markEndpoints) {
                        markers.add(marker(context, origin, LocationParamsType.START))
                    } else if (index > 0 && markChanges) {
                        markers.add(marker(context, origin, LocationParamsType.NORMAL))
                    }
                }
                val destination = leg.destination?.location
                if (index == count - 1 && markEndpoints && destination?.geoPoint != null) {
                    markers.add(marker(context, destination, LocationParamsType.DESTINATION))
                }
            }
            return MapData(locations = markers, mapShapes = lines)
        }

        /**
         * A journey's route as a line through its stops, drawn wider and above other lines when
         * [highlighted], with a marker at every stop that has coordinates.
         */
        @JvmStatic
        fun createFromJourney(context: Context, journey: Journey, highlighted: Boolean): MapData {
            val points = ArrayList<GeoPoint>()
            val markers = ArrayList<LocationParams>()
            for (stop in journey.allStops) {
                val location = stop.location ?: continue
                val point = location.geoPoint ?: continue
                points.add(point)
                markers.add(marker(context, location, LocationParamsType.NORMAL))
            }
            val shapes = if (points.size > 1) {
                listOf(if (highlighted) MapLine(points, width = 12f, zIndex = 1f) else MapLine(points))
            } else {
                emptyList()
            }
            return MapData(locations = markers, mapShapes = shapes)
        }

        private fun marker(context: Context, location: Location, type: LocationParamsType): LocationParams {
            val provider = when (type) {
                LocationParamsType.START -> LocationResourceProvider(context, "location_start")
                LocationParamsType.DESTINATION -> LocationResourceProvider(context, "location_target")
                else -> LocationResourceProvider(context, location)
            }
            return LocationParams(location = location, type = type, bitmap = provider.mapBitmap)
        }
    }
}
