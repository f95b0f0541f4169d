package de.talnolor.maps

import android.widget.RelativeLayout
import java.net.URL

/** A raster tile layer the map component shows: tile size, zoom range, URL per tile and optional notice content. */
interface TileUrlProvider {
    val tileWidth: Int
    val tileHeight: Int
    val alpha: Float
    val maxZoomlevel: Int
    val minZoomlevel: Int
    val tileBaseUrl: String?
    val offlineUrl: String?
    val isOnlyOnline: Boolean
    val ID: String
    val zIndex: Float

    /** The URL of tile x/y at the given zoom, or null when the layer has no tile there. */
    fun getTileUrl(x: Int, y: Int, zoom: Int): URL?

    fun setEnabled(enabled: Boolean)

    fun provideAdditionalContent(vg: RelativeLayout)

    fun removeAdditionalContent(vg: RelativeLayout)
}
