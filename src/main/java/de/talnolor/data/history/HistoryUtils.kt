/*
 * Finds favorite connection requests whose request location lies within distance of the given
 * position. It returns them nearest first, cut to count and wrapped as NearbyFavoriteItem. A null
 * position returns an empty list, and items without a geoPoint are skipped.
 */
package de.talnolor.data.history

import de.talnolor.data.GeoPoint
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.GeoUtils
import app.core.RequestParamsFactory

/**
 * Collects favorite connection requests near a position.
 */
object HistoryUtils {

    @JvmStatic
    fun getNearbyFavorites(position:GeoPositioning?, distance: Int, count: Int): List<NearbyFavoriteItem> {
        if (position == null) {
            return emptyList()
        }
        val connectionRequestHistoryItem = HistoryDataSources.connectionHistory().items
        val favoritesRequests = ArrayList<HistoryItem<RequestParamsFactory>>()
        for (item in connectionRequestHistoryItem) {
            if (!item.isFavorite) continue
            val geoPoint: GeoPoint = item.data.location.geoPoint ?: continue
            if (GeoUtils.distance(geoPoint, position.point) <= distance) {
                favoritesRequests.add(item)
            }
        }
        val nearbyFavoriteItems = favoritesRequests.map { NearbyFavoriteItem(it) }.sortedWith { item1, item2 ->
            val dist1 = GeoUtils.distance(item1.data.location.geoPoint!!, position.point)
            val dist2 = GeoUtils.distance(item2.data.location.geoPoint!!, position.point)
            // Negating the reversed comparison sorts in ascending order: distances 200 and 500
            // give -(500.compareTo(200)) = -1, so 200 comes first.
            return@sortedWith -dist2.compareTo(dist1)
        }.take(count)
        return nearbyFavoriteItems
    }

}
