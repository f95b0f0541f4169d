/*
 * Shows the network map described by a NetworkMap argument in a tile-based MapView, with an export
 * menu action and the map's title. onCreateView decodes the argument, builds the MapView on the
 * first call only and keeps it in mapView, so later calls return the same view. updateMapZoom
 * reads that field to pick a zoom level from the window size. Tiles come either from a zip archive
 * named by the map's resource name, or from a CachedTileProvider with filesystem and download
 * source types added.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.window.layout.WindowMetricsCalculator

import de.talnolor.haconmap.view.MapView
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.json.Json

import kotlin.math.ln

class NetworkMapFragment : BaseFragment() {

    var mapView: MapView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                      savedInstanceState: Bundle?): View? {
        val arguments = requireArguments()
        val serializer = NetworkMap.serializer()

        // The extra holds the map either as a ready object or as a JSON string decoded with
        // NetworkMap's serializer. A missing extra or null JSON leaves networkMap null, and an
        // object of another type fails the cast.
        val networkMap = arguments.getParcelable<JsonParcel>("EXTRA_NETWORK_MAP")?.content?.let {
            when (it) {
                is JsonParcel.Payload.FromGsonable -> it.data as NetworkMap
                is JsonParcel.Payload.FromSerializableX -> it.data as NetworkMap
                is JsonParcel.Payload.FromBundle -> it.json?.let { json ->
                    Json.Default.decodeFromString(serializer, json) }
            }
        }

        // The export action is registered even when networkMap is null.
        this.addSimpleMenuAction(
            R.string.haf_details_export,
            de.talnolor.android.R.drawable.haf_action_share,
            0,
            NetworkMapExportAction(this, networkMap)
        )

        networkMap?.title?.let { title -> setTitle(title)
        }

        // The view and its tile setup are built only on the first call.
        if (this.mapView == null) {
            val context = this.requireContext()

            val mapView = MapView(context)

            val tileStore = TileStore(context)
            val tileProvider = MapTileProvider(context, tileStore, mapView)

            val tileSource: BitmapCache = if (networkMap?.isZipArchive() == true) {
                // A zip map must have a resource name; a null here throws.
                val bannertag = networkMap.resourceName()!!

                val zipSource = ZipFileTileSource(context, bannertag)
                tileProvider.addSourceType(TileSources.Type.ZIPFILE)
                zipSource
            } else {
                val bannerTag = networkMap?.resourceName() ?: ""
                // host holds the last path segment, and the last "/segment" is cut out of the URL,
                // so a URL ending in "/maps/plan" yields the same URL ending in "/maps". A
                // missing, empty or unparsable URL gives an empty string.
                val s = networkMap?.url?.takeIf { it.isNotEmpty() }?.let { url ->
                    try {
                        val uri = Uri.parse(url)
                        val host = uri.lastPathSegment

                        val tail = "/$host"
                        val full = uri.toString()
                        val i = full.lastIndexOf(tail)
                        if (i < 0) full else full.removeRange(i, i + tail.length)
                    } catch (e: Exception) {
                        null
                    }
                } ?: ""

                val bh = CachedTileProvider(context, bannerTag, s)
                tileProvider.addSourceType(TileSources.Type.FILESYSTEM)
                tileProvider.addSourceType(TileSources.Type.DOWNLOAD)
                bh
            }

            mapView.setTileProvider(tileProvider)
            mapView.setTileSource(tileSource)
            mapView.setRotationEnabled(false)

            mapView.setBackgroundColor(
                ContextCompat.getColor(context, R.color.haf_background)
            )

            // If the view is not laid out yet, the zoom is set on its first layout change; the
            // listener removes itself, so it runs only once.
            if (!ViewCompat.isLaidOut(mapView) || mapView.isLayoutRequested()) {
                mapView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ) {
                        v.removeOnLayoutChangeListener(this)
                        updateMapZoom()
                    }
                })
            } else {
                updateMapZoom()
            }
            this.mapView = mapView
        }

        // The screen is tracked on every onCreateView call, including calls that reuse the cached
        // view.
        Webbug.trackScreen(this.requireActivity(), "networkmap")
        return this.mapView
    }

    fun updateMapZoom() {
        val bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(
            this.requireActivity()
        ).bounds

        // The larger of window height and width is used.
        val max = bounds.height().coerceAtLeast(bounds.width()).toFloat()

        // Nothing happens while there is no map view or it has no tileConfig.
        val tileConfig = mapView?.tileConfig ?: return

        // Zoom level at which the map fills the larger window dimension
        val zoom = (ln((max / tileConfig.tileSize).toDouble()) / ln(2.0)).toInt()

        // For example, a 2048-pixel side with 256-pixel tiles gives log2(8), which is zoom 3;
        // toInt truncates toward zero, so a positive fractional result is rounded down.
        this.mapView?.setZoomLevel(zoom, true)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
