package de.talnolor.trm

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * Shows the campaigns that the campaign server has for a place in the app: banners in a screen's
 * containers and pop-ups. Parameters that a screen sets go with its next banners and pop-ups;
 * the screen clears them once these are requested.
 */
class TrmService(private val context: Context, private val server: CampaignServer) {
    private val tempParams = HashMap<String, String?>()

    fun setTempParam(key: String, value: String?) {
        tempParams[key] = value
    }

    fun clearTempParams() {
        tempParams.clear()
    }

    /** Banners for a trip location of the screen. */
    fun addBanner(activity: Activity, container: ViewGroup?, position: TrmBannerPosition, type: TrmLocationType, location: Location?) {
        show(activity, container, server.campaigns(position.name, params(type.name, location?.geoPoint)))
    }

    /** Banners for the places a connection passes. */
    fun addBanner(activity: Activity, container: ViewGroup?, position: TrmBannerPosition, points: List<GeoPoint?>) {
        show(activity, container, server.campaigns(position.name, params(null, points.firstOrNull { it != null })))
    }

    /** The first campaign for the position as a pop-up. */
    fun showPopup(activity: Activity, position: TrmBannerPosition, type: TrmLocationType, location: Location?) {
        val url = server.campaigns(position.name, params(type.name, location?.geoPoint)).firstOrNull() ?: return
        AlertDialog.Builder(activity).setView(page(activity, url)).setPositiveButton(android.R.string.ok, null).show()
    }

    /** The campaign page, if the server has one. */
    fun showCampaignPage(activity: Activity) {
        val url = server.campaignPage() ?: return
        AlertDialog.Builder(activity).setView(page(activity, url)).setPositiveButton(android.R.string.ok, null).show()
    }

    private fun params(type: String?, point: GeoPoint?): Map<String, String?> = HashMap(tempParams).apply {
        type?.let { put("locationType", it) }
        point?.let { put("geoPoint", "${it.latitudeE6},${it.longitudeE6}") }
    }

    private fun show(activity: Activity, container: ViewGroup?, urls: List<String>) {
        if (container == null) return
        container.removeAllViews()
        urls.forEach { container.addView(page(activity, it)) }
    }

    private fun page(activity: Activity, url: String) = WebView(activity).apply { loadUrl(url) }
}
