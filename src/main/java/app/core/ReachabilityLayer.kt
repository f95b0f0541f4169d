/*
 * Drives a reachability overlay on the map from the reachability part of the map configuration: it
 * starts a background calculation for a location and serves tiles for the resulting layer.
 * requestReachability uses the calculating flag to allow one request at a time. It fills the
 * calculation URL with duration, coordinates, time and date, then hands the URL to the view
 * model's background task. parseBbox stores the bounding box from a JSON response. The inner tile
 * provider builds tile URLs only while enabled, not cancelled and with a layer id set, and disable
 * cancels everything and removes the provider from the map component.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

class ReachabilityLayer(
    activity: ComponentActivity,
    val viewModel: MapViewModel,
    val mapComponent: MapComponent
) {
    val context: Context = activity
    val configuration: MapConfiguration? = viewModel.mapConfiguration.value
    var tileProvider: ReachabilityTileProvider? = null
    var layer: String? = null
    var extraParams: String? = null
    var bbox: Array<GeoPoint?>? = null
    var callback: WeakReference<ResultCallback?>? = null
    var cancelled = false
    var calculating = false
    var retina: Boolean = false

    init {
        if (hasReachability()) {
            val reachabilityConfiguration = configuration!!.reachability!!
            // Retina needs density of at least 2 plus either a url that passes isUrl or a
            // configured retinaUrl. For example, density 3.0 with a null url and a non-null
            // retinaUrl gives true.
            retina = activity.resources.displayMetrics.density >= 2 && (reachabilityConfiguration.url != null
                    && TalnolorUtils.isUrl(reachabilityConfiguration.url) || reachabilityConfiguration.retinaUrl != null)
        }
    }

    fun hasReachability(): Boolean {
        return configuration?.reachability != null
    }

    fun disable() {
        // Set unconditionally and first, so getTileUrl returns null from now on even if the
        // provider were still attached.
        cancelled = true
        if (hasReachability()) {
            val provider = tileProvider
            if (provider != null) {
                mapComponent.removeLayer(provider)
            }
            tileProvider = null
            layer = null
        }
    }

    /**
     * Also invalid when the corners span exactly 180 degrees of latitude and 360 of longitude in
     * E6 units, the whole world. For example, (-90,-180) to (90,180) gives differences of
     * 180000000 and 360000000.
     */
    val isBboxInvalid: Boolean
        get() = (bbox == null || bbox!!.size != 2 || bbox!![0] == null || bbox!![1] == null
                || (abs(bbox!![0]!!.latitudeE6 - bbox!![1]!!.latitudeE6) == 180000000
                && abs(bbox!![0]!!.longitudeE6 - bbox!![1]!!.longitudeE6) == 360000000))


    fun requestReachability(location: Location?, callback: ResultCallback) {
        // A call made while a calculation is running returns at once and never invokes its
        // callback.
        if (calculating) {
            return
        }
        calculating = true

        if (location == null || !hasReachability() || TextUtils.isEmpty(
                configuration!!.reachability!!.calculationUrl
            )
        ) {
            // The flag is reset before failure is reported; otherwise every later request would be
            // ignored.
            calculating = false
            callback.onResult(false)
            return
        }
        // Held in a WeakReference, so the callback object can be garbage collected if nothing else
        // references it.
        this.callback = WeakReference(callback)
        cancelled = false

        // modify calculation URL
        val reachabilityConfiguration = configuration!!.reachability!!
        val maxDuration = reachabilityConfiguration.maxDuration
        // Every literal $(maxdur) placeholder becomes the configured maximum duration.
        var url = reachabilityConfiguration.calculationUrl.replace("${'$'}(maxdur)", maxDuration.toString() + "")
        // Longitude and latitude are passed to replaceCoordinate as E6 integers under the names
        // longitude and latitude.
        url = TalnolorUtils.replaceCoordinate(location.requireGeoPoint().longitudeE6, url, "longitude")
        url = TalnolorUtils.replaceCoordinate(location.requireGeoPoint().latitudeE6, url, "latitude")
        // Time and date come from fresh DataHolder instances formatted in the default locale as
        // HH:mm and dd.MM.yy; for example, 2:05 pm becomes 14:05.
        url = TalnolorUtils.replaceParam(
            url,
            "time",
            DataHolder().format("HH:mm", Locale.getDefault())
        )
        url = TalnolorUtils.replaceParam(
            url,
            "date",
            DataHolder().format("dd.MM.yy", Locale.getDefault())
        )

        // The filled URL and this layer go to DispatchRunnable3, which runs as a background task
        // under the reachability notification string.
        viewModel.runBackgroundTask(
            R.string.haf_map_notification_reachability,
            DispatchRunnable3(21, this, url)
        )
    }

    fun parseBbox(json: JSONObject) {
        // Cleared first, so a missing, short or malformed bbox leaves it null, which isBboxInvalid
        // reports as invalid.
        bbox = null
        try {
            val jsonArray = json.getJSONArray("bbox")
            // The four values are read as lon1, lon2, lat1, lat2. For example, [5, 15, 47, 55]
            // gives the corners (47, 5) and (55, 15).
            if (jsonArray.length() == 4) {
                bbox = arrayOf<GeoPoint?>(
                    GeoPoint(jsonArray.getDouble(2), jsonArray.getDouble(0)),  // lat, lon
                    GeoPoint(jsonArray.getDouble(3), jsonArray.getDouble(1))
                )
            }
        } catch (ignored: JSONException) {
        }
    }

    fun interface ResultCallback {
        fun onResult(success: Boolean)
    }

    /**
     * Tiles are 512 pixels in retina mode and 256 otherwise. Zoom is unbounded, and the layer is
     * drawn at z-index 29 under the ID REACHABILITY.
     */
    inner class ReachabilityTileProvider : TileUrlProvider {
        private var enabled = false

        override val tileWidth: Int
            get() = if (retina) 512 else 256
        override val tileHeight: Int
            get() = if (retina) 512 else 256
        override val alpha: Float
            get() = 1.0f
        override val maxZoomlevel: Int
            get() = Int.MAX_VALUE
        override val minZoomlevel: Int
            get() = Int.MIN_VALUE

        /**
         * Yields null, meaning no tile, when cancelled or disabled, when no base URL can be built,
         * or when the built string is not a valid URL.
         */
        override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
            if (cancelled || !enabled) {
                // skip unavailable tiles
                return null
            }
            val tileUrl: String? = tileBaseUrl
            if (tileUrl == null) {
                // no layer id available, nothing to be rendered
                return null
            }
            val url = TalnolorUtils.buildTileUrl(x, y, zoom, tileUrl)
            try {
                return URL(url)
            } catch (e: MalformedURLException) {
                // invalid url
            }
            return null
        }

        override val tileBaseUrl: String?
            get() {
                if (layer == null || !hasReachability()) {
                    return null
                }
                val reachabilityConfiguration = configuration!!.reachability!!
                // retinaUrl is used only when retina is on and url is not a full URL; otherwise
                // url is used even in retina mode, and applyRetinaSuffix then gets the retina
                // flag.
                var tileUrl =
                    if (retina && !TalnolorUtils.isUrl(reachabilityConfiguration.url)) reachabilityConfiguration.retinaUrl else reachabilityConfiguration.url
                tileUrl = StringUtils3.expandUrl(context, tileUrl)
                tileUrl = TalnolorUtils.replaceParam(tileUrl, "layer", layer)
                tileUrl = TalnolorUtils.applyRetinaSuffix(tileUrl, retina)
                // Extra parameters are appended unencoded as an ld parameter after an ampersand,
                // before normalizeUrl runs.
                if (extraParams != null) {
                    tileUrl += "&ld=$extraParams"
                }
                return TalnolorUtils.normalizeUrl(tileUrl)
            }

        override val offlineUrl: String?
            get() {
                // does not provide offline layer
                return null
            }

        override val isOnlyOnline: Boolean
            get() = false
        override val ID: String
            get() = "REACHABILITY"

        override fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        override fun provideAdditionalContent(vg: RelativeLayout) {}
        override fun removeAdditionalContent(vg: RelativeLayout) {}

        override val zIndex: Float
            get() = 29.0f
    }
}
