package app.core

import android.view.View
import de.talnolor.tracking.Webbug

/**
 * Kind 6 of ClickDispatcher (ClickDispatcher.2.kt), which is out of the build: the departures'
 * "now" button looks the device's position up again for the board of the nearest stop.
 */
class StationTableNowClickListener(val instance: CurrentLocationFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = instance
        Webbug.trackEvent("stationboard-now-pressed")
        fragment.locationHelper.positionSource = null
        fragment.locationHelper.start()
        fragment.locationHelper?.refresh()
    }
}
