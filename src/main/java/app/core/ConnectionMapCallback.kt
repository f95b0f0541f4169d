/*
 * Runs a deferred map action chosen by kind. A non-zero kind shows the product of a
 * ProductLineView on a MapViewModel. Kind zero treats result as MapData for a connection screen
 * and either fits the map camera around every point of the connection itself or hands the data to
 * MapLoadedCallback bound to the screen's lifecycle.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapLine
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.DeferredCallback

class ConnectionMapCallback(val kind: Int, val target: Any, val payload: Any) : DeferredCallback {

    override fun run(result: Any) {
        // In this branch target and payload must be a ProductLineView and a MapViewModel, or the
        // casts throw ClassCastException; result is not read.
        if (kind != 0) {
            val lineView = target as ProductLineView
            val viewModel = payload as MapViewModel
            viewModel.showProductLine(
                lineView.product,
                false,
                LineMapContent.create(lineView.viewContext.applicationContext, lineView.journey, lineView.product)
            )
            return
        }

        val fragment0 = target as ConnectionDetailsScreen
        val connection = payload as ConnectionEntry
        val mapData = result as MapData
        // The camera is fitted here when the screen has no context or the navigation mode is 1; in
        // every other case the else branch defers the work.
        if (fragment0.getContext() == null || MainConfig.instance.getNavigationMode() == 1) {
            val predicate = fragment0.mapViewModel
            val connectionGeoPoints = ArrayList<GeoPoint>()
            val lines = mapData.mapShapes.filterIsInstance<MapLine>()
            // Points are gathered from every MapLine shape first, then from each location whose
            // geoPoint is non-null.
            lines
                .forEach { line ->
                    val lineGeoPoints = line.lineAsList
                    lineGeoPoints.toCollection(connectionGeoPoints)
                }
            mapData.locations.forEach { params ->
                val geoPoint = params.location.geoPoint
                if (geoPoint != null) {
                    connectionGeoPoints.add(geoPoint)
                }
            }

            // calculate zoom, consider padding
            val birds = mapData.locations
                .map { params ->
                    Math.max(
                        params.bitmap?.getHeight() ?: 0,
                        params.bitmap?.getWidth() ?: 0
                    )
                }
            // Padding comes from the larger bitmap side of the first location only, or 0 when
            // there are no locations or its bitmap is null; a 48 by 32 icon gives 48, halved to 24
            // below.
            val stationIconSize = birds.firstOrNull()
            val padding = if (stationIconSize != null) stationIconSize else 0

            // fit bounds
            val southPoint = connectionGeoPoints.maxByOrNull { point ->
                point.getLatitudeE6()
            }
            // Each !! throws NullPointerException when no points were gathered. bounds holds the
            // largest latitude, top the smallest, left the largest longitude and right the
            // smallest.
            val bounds = southPoint!!.getLatitudeE6()
            val northPoint = connectionGeoPoints.minByOrNull { point ->
                point.getLatitudeE6()
            }
            val top = northPoint!!.getLatitudeE6()
            val eastPoint = connectionGeoPoints.maxByOrNull { point ->
                point.getLongitudeE6()
            }
            val left = eastPoint!!.getLongitudeE6()
            val westPoint = connectionGeoPoints.minByOrNull { point ->
                point.getLongitudeE6()
            }
            val right = westPoint!!.getLongitudeE6()
            val boundsComponent = ZoomPositionBuilder()
            boundsComponent.setZoom(null)
            // The second corner moves the smallest latitude on by 1.1 times the span: with
            // 52,000,000 and 51,000,000 it becomes (51,000,000 - 52,000,000) * 1.1 + 51,000,000 =
            // 49,900,000.
            boundsComponent
                .setBounds(arrayOf(
                    GeoPoint(bounds, right),
                    GeoPoint(((top - bounds) * 1.1 + top).toInt(), left)
                ))
            boundsComponent.setPadding(padding / 2)
            predicate!!.applyZoomPosition(boundsComponent)
        } else {
            NavigationManagerProvider
                .bindServiceToLifecycle(
                    fragment0,
                    MapLoadedCallback(fragment0, connection, mapData)
                )
        }
    }
}
